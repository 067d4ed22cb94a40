/*
 * Checks how the Wechat plugin settles its callbacks when WeChatApp answers: each test sends a
 * request over the bridge, lets WeChatApp reply through the app's entry activity, and reads the
 * result from the bridge's later messages. Login returns the state and a code or a cancel error,
 * pay succeeds only when marked paid, and an answer with no waiting callback opens MainActivity.
 */
package xu.li.cordova.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.jalrera.ringspo2.Bridge;
import cn.jalrera.ringspo2.MainActivity;
import cn.jalrera.ringspo2.wxapi.WXEntryActivity;
import cn.jalrera.ringspo2.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WechatAnswerTest {
    private static final String PAY = "[{\"partnerid\":\"p1\",\"prepayid\":\"wx1\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"sign\":\"s1\"}]";
    private final Bridge bridge = new Bridge();
    private WeChatApp wechat;

    /**
     * A new WeChatApp is installed before each test, so every test starts with pay unmarked.
     */
    @Before
    public void installWeChat() throws Exception {
        wechat = new WeChatApp();
    }

    @Test
    public void loginReachesTheCallbackWithCodeAndStateOrAsCancel() throws Exception {
        bridge.exec("Wechat", "sendAuthRequest", "[\"snsapi_userinfo\",\"s42\"]");
        assertTrue(wechat.answer(ErrCode.ERR_OK) instanceof WXEntryActivity);
        // The result comes after exec returns, so it is fetched from the queued messages.
        String reply = bridge.messages();
        JSONObject login = new JSONObject(reply.substring(reply.indexOf('{')));
        assertEquals("s42", login.getString("state"));
        assertFalse(login.getString("code").isEmpty());

        // Callback ids count per Bridge, so this second request is Wechat2, the id the cancel
        // message must name.
        bridge.exec("Wechat", "sendAuthRequest", "[\"snsapi_userinfo\",\"s43\"]");
        wechat.answer(ErrCode.ERR_USER_CANCEL);
        assertTrue(bridge.messages().endsWith("F09 Wechat2 s" + Wechat.ERROR_WECHAT_RESPONSE_USER_CANCEL));
    }

    @Test
    public void payIsCancelledUnlessMarkedPaid() throws Exception {
        bridge.exec("Wechat", "sendPaymentRequest", PAY);
        // ERR_OK is turned into a cancel here because nothing was marked paid.
        assertTrue(wechat.answer(ErrCode.ERR_OK) instanceof WXPayEntryActivity);
        assertTrue(bridge.messages().endsWith("F09 Wechat1 s" + Wechat.ERROR_WECHAT_RESPONSE_USER_CANCEL));

        wechat.markPaid();
        bridge.exec("Wechat", "sendPaymentRequest", PAY);
        wechat.answer(ErrCode.ERR_OK);
        // S01 is success with status 1, carrying the string OK, for the second request Wechat2.
        assertTrue(bridge.messages().endsWith("S01 Wechat2 sOK"));
    }

    @Test
    public void answerWithNoCallWaitingOpensTheApp() throws Exception {
        bridge.exec("Wechat", "sendAuthRequest", "[\"snsapi_userinfo\",\"s42\"]");
        // The answer reaches a new run of the app, which starts with none of the plugin's static state.
        Wechat.wxAPI = null;
        Wechat.currentCallbackContext = null;

        Activity entry = wechat.answer(ErrCode.ERR_OK);
        // The entry activity started another activity; resolving its intent shows which class it
        // opens.
        Intent started = shadowOf(entry.getApplication()).getNextStartedActivity();
        String opened = entry.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        assertEquals(MainActivity.class.getName(), opened);
    }
}
