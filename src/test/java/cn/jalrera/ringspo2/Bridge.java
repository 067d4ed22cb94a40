package cn.jalrera.ringspo2;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;

/** Starts MainActivity and calls its plugins through Cordova's JS bridge, as the page does. */
public class Bridge {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final SystemWebView webView = activity.findViewById(100);
    private final ExposedJsApi js = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    private final int secret;
    private int callbackId;

    public Bridge() {
        JsPromptResult result = new JsPromptResult(r -> { });
        // The page gets the bridge secret from this prompt, and exec and retrieveJsMessages reject
        // any other secret.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), "", "gap_init:0", result);
        secret = Integer.parseInt(result.getStringResult());
    }

    /** Returns the results ready at once, as "S01 Service1 s..." or "F09 ...". */
    public String exec(String service, String action, String args) throws Exception {
        // One counter serves all calls in this Bridge, so ids run Wechat1, Wechat2 in call order,
        // and the replies name them.
        return js.exec(secret, service, action, service + ++callbackId, args);
    }

    /** Returns the results that came later. */
    public String messages() throws Exception {
        return js.retrieveJsMessages(secret, false);
    }
}
