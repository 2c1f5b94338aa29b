/*
 * Writes one network rule and one element-hiding rule to the app's private files. It resets the
 * static loaded flag so the browser start reads them, then drives the current tab's WebView client
 * and chrome client by hand. The rules must be loaded before any request is intercepted. A
 * non-null intercept response means blocked and null means allowed. The injected scripts are read
 * from the last url the WebView loaded.
 */
package com.veltetor.js.adblock;

import com.veltetor.testhost.ServersOnThisMachine;
import android.app.Application;
import android.webkit.WebView;

import com.veltetor.BrowserActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.webframe.Controller;
import com.veltetor.webframe.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules in the app's rule files (where the bundled or downloaded rules are kept) are loaded by the
 * browser page's delayed start; a matching request of a page is then answered empty and counted,
 * and the page gets the element-hiding script.
 */
@RunWith(RobolectricTestRunner.class)
public class AdblockPageTest extends ServersOnThisMachine {

    private static final String PAGE = "http://127.0.0.1/ad-page";

    private static void writeRules(Application app, String name, String line) throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier file, so each call leaves
        // exactly one rule line ending in a newline.
        FileOutputStream out = app.openFileOutput(name, 0);
        out.write((line + "\n").getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void aRuledRequestIsBlockedCountedAndThePageGetsTheHidingScript() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        writeRules(app, AdblockFilter.ABP_FILE_NAME, "||ads.blocktest.example/banner");
        writeRules(app, AdblockFilter.EX_FILE_NAME, "127.0.0.1,1,1,adbox");
        // The loaded flag lives for the process; this page start loads the files above.
        Field loaded = AdBlockManager.class.getDeclaredField("rulesLoaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
        // The count is read before the page starts, so the later check expects exactly one more
        // block.
        int before = AdBlockManager.getBlockCount("all_calculate");

        BrowserStartPresenter.setPrivacyAgreed(true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After two seconds of looper idling, the flag is polled every 20 ms for up to about five
        // seconds.
        for (int i = 0; i < 250 && !AdBlockManager.isRulesLoaded(); i++) {
            Thread.sleep(20);
        }
        assertTrue(AdBlockManager.isRulesLoaded());

        Controller controller = (Controller) activity.mController;
        Tab tab = controller.getCurrentTab();
        WebView web = tab.getWebView();
        ShadowWebView shadow = shadowOf(web);
        // The zteAdb interface must already be on the WebView before any page loads.
        assertNotNull(shadow.getJavascriptInterface("zteAdb"));
        controller.loadUrlInTab(tab, PAGE);
        shadow.getWebViewClient().onPageStarted(web, PAGE, null);

        assertNotNull(shadow.getWebViewClient().shouldInterceptRequest(web, "http://ads.blocktest.example/banner.js"));
        // A request on the page's own host matches no rule, so it gets null and is not counted.
        assertNull(shadow.getWebViewClient().shouldInterceptRequest(web, "http://127.0.0.1/app.js"));
        assertEquals(before + 1, AdBlockManager.getBlockCount("all_calculate"));

        // A whitelisted address (the news page's own ad) stays allowed after another tab opens.
        Adblock.addWhiteUrl("http://ads.blocktest.example/banner-own.js");
        controller.openNewTab();
        assertNull(shadow.getWebViewClient().shouldInterceptRequest(web, "http://ads.blocktest.example/banner-own.js"));

        // At 60 percent progress the client loads the start call for the hiding script.
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals("javascript:zteAdbModule.start();", shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(web, PAGE);
        // Page finish loads a script that carries window.stopAdTimer=true.
        assertTrue(shadow.getLastLoadedUrl().contains("window.stopAdTimer=true"));
    }
}
