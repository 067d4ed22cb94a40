/*
 * Runs Cordova's activity setup first, since that reads the config and sets launchUrl and the web
 * view, then loads the launch page.
 */
package cn.jalrera.ringspo2;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);
    }
}
