/*
 * Checks that starting MainActivity under Robolectric, via Bridge, loads the bundled
 * www/index.html page and that Cordova's plugin manager holds both plugins declared for the app,
 * MegaBleParse and Wechat.
 */
package cn.jalrera.ringspo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melrenia.MegaBleParse;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xu.li.cordova.wechat.Wechat;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startLoadsThePageAndCreatesBothPluginsFromConfigXml() {
        // View id 100 is the SystemWebView, the same lookup Bridge makes.
        SystemWebView webView = new Bridge().activity.findViewById(100);

        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getCordovaWebView().getPluginManager().getPlugin("MegaBleParse") instanceof MegaBleParse);
        assertTrue(webView.getCordovaWebView().getPluginManager().getPlugin("Wechat") instanceof Wechat);
    }
}
