package com.melrenia;

import android.util.Base64;
import android.util.Log;

import cn.jalrera.megableparse.MegaParse;
import cn.jalrera.megableparse.ParsedSpoPrBean;

import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that decodes a Base64 buffer with the native parser and returns the results to
 * JavaScript.
 */
public class MegaBleParse extends CordovaPlugin {
    private static final String TAG = "MegaBleParse";
    /**
     * Static and replaced on every call, so overlapping calls share whichever context was stored
     * last.
     */
    public static CallbackContext cbCtx = null;

    /**
     * Constructor.
     */
    public MegaBleParse() {
    }

    /**
     * Sets the context of the Command. This can then be used to do things like
     * get file paths associated with the Activity.
     *
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Log.d(TAG, "Initializing MegaBleParse");
    }

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            Arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return False for an unknown action.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Stored before the action is checked, so even unknown actions replace it.
        cbCtx = callbackContext;

        if (action.equals("echo")) {
            String phrase = args.getString(0);
            // Log the first argument
            Log.d(TAG, phrase);
        } else if (action.equals("getDate")) {
            // An example of returning data back to the web layer
            final PluginResult result = new PluginResult(PluginResult.Status.OK, (new Date()).toString());
            callbackContext.sendPluginResult(result);
        } else if ("parse".equalsIgnoreCase(action)) {
            String base64Str = args.getString(0);
            // Malformed Base64 throws IllegalArgumentException; Cordova sends it back as an error.
            byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);

            // The buffer length is passed as the cfg argument, and the last two range arguments
            // are zero.
            ParsedSpoPrBean spoData = MegaParse.parseSpoHrRange(bytes, bytes.length, 0, 0);
            // Empty or unparsable input gives a duration of zero or less and is reported as an
            // error.
            if (0 >= spoData.duration) {
                cbCtx.error("no data");
                return true;
            }
           JSONObject jsRet = new JSONObject();

            // Throws NullPointerException if the native side leaves spoArr or prArr null; only
            // handOffArr is guarded.
            jsRet.put("spoArr", arrayToJsonArr(spoData.spoArr));
            jsRet.put("prArr", arrayToJsonArr(spoData.prArr));
            jsRet.put("handOffArr", arrayToJsonArr(spoData.handOffArr == null ? new int[0] : spoData.handOffArr));

            jsRet.put("duration", spoData.duration);
            jsRet.put("timeStart", spoData.timeStart);
            jsRet.put("timeTotal", spoData.timeTotal);

            jsRet.put("spo2Avg", spoData.spo2Avg);
            jsRet.put("spo2Min", spoData.spo2Min);
            jsRet.put("maxSpo2DownTime", spoData.maxSpo2DownTime);
            jsRet.put("prAvg", spoData.prAvg);
            jsRet.put("prMax", spoData.prMax);
            jsRet.put("prMin", spoData.prMin);

            jsRet.put("spo2Less95Time", spoData.spo2Less95Time);
            jsRet.put("spo2Less90Time", spoData.spo2Less90Time);
            jsRet.put("spo2Less85Time", spoData.spo2Less85Time);
            jsRet.put("spo2Less80Time", spoData.spo2Less80Time);
            jsRet.put("spo2Less70Time", spoData.spo2Less70Time);
            jsRet.put("spo2Less60Time", spoData.spo2Less60Time);
            jsRet.put("spo2Less95TimePercent", spoData.spo2Less95TimePercent);
            jsRet.put("spo2Less90TimePercent", spoData.spo2Less90TimePercent);
            jsRet.put("spo2Less85TimePercent", spoData.spo2Less85TimePercent);
            jsRet.put("spo2Less80TimePercent", spoData.spo2Less80TimePercent);
            jsRet.put("spo2Less70TimePercent", spoData.spo2Less70TimePercent);
            jsRet.put("spo2Less60TimePercent", spoData.spo2Less60TimePercent);

            jsRet.put("diffThdLge3Cnts", spoData.diffThdLge3Cnts);
            jsRet.put("diffThdLge3Pr", spoData.diffThdLge3Pr);

            cbCtx.success(jsRet);

        } else {
            return false;
        }
        return true;
    }

    static JSONObject byteArrayToJSON(byte[] bytes) throws JSONException{
        JSONObject object = new JSONObject();
        // The CDVType key tells Cordova's JavaScript side to rebuild an ArrayBuffer from the
        // Base64 data.
        object.put("CDVType", "ArrayBuffer"); // required by cordova plugin to work js to sdk
        object.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP));
        return object;
    }

    static JSONArray arrayToJsonArr(short[] arr) {
        JSONArray jsonArray = new JSONArray();
        for (short i : arr) {
            jsonArray.put(i);
        }
        return jsonArray;
    }

    static JSONArray arrayToJsonArr(int[] arr) {
        JSONArray jsonArray = new JSONArray();
        for (int i : arr) {
            jsonArray.put(i);
        }
        return jsonArray;
    }

    static JSONArray arrayToJsonArr(byte[] arr) {
        JSONArray jsonArray = new JSONArray();
        for (byte i : arr) {
            // Pulse rates are unsigned.
            jsonArray.put(i & 0xFF);
        }
        return jsonArray;
    }
}
