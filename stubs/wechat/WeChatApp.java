/*
 * Imitates the WeChat app for Robolectric tests: it installs a com.tencent.mm package, then
 * answers the next started request by sending a response to the app's wxapi entry activity and
 * building that activity.
 */
package wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the WeChat app on Robolectric's device, for tests: installed as com.tencent.mm with
 * WeChat's certificate (wechat.der), it answers the app's last request. A pay is answered unpaid
 * unless a test marks it paid.
 */
public class WeChatApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private boolean paid;

    public WeChatApp() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(Files.readAllBytes(Paths.get("stubs/wechat/wechat.der")))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", getClass().getName());
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    public void markPaid() {
        paid = true;
    }

    /** Answers the last request with errCode, except that a pay not marked paid is cancelled. */
    public Activity answer(int errCode) throws Exception {
        Bundle request = shadowOf(app).getNextStartedActivity().getExtras();
        int type = request.getInt("_wxapi_command_type");
        BaseResp resp = new SendMessageToWX.Resp();
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = new SendAuth.Req(request).state;
            // Unlike a real WeChat login, the code here is a random UUID that no server issued.
            auth.code = errCode == BaseResp.ErrCode.ERR_OK ? UUID.randomUUID().toString() : null;
            resp = auth;
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            resp = new PayResp();
            errCode = paid ? errCode : BaseResp.ErrCode.ERR_USER_CANCEL;
        }
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = request.getString("_mmessage_appPackage");
        args.targetClassName = args.targetPkgName + (resp instanceof PayResp ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
        MMessageActV2.send(app, args);
        Class<? extends Activity> entry = Class.forName(args.targetClassName).asSubclass(Activity.class);
        return Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
