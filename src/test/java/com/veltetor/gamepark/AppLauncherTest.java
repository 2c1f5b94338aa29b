/*
 * Checks the launcher's H5 entry points. A non-empty address makes openH5PageWithTitle return true
 * and start the bridge WebView activity. The test builds that activity from the captured intent
 * and searches its views for a WebView to confirm the address was loaded. An empty or null address
 * returns false and leaves no started activity. findWebView walks the decor view depth-first
 * because the test does not depend on the activity's layout.
 */
package com.veltetor.gamepark;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veltetor.testhost.ServersOnThisMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest extends ServersOnThisMachine {

    /**
     * Port 1 on the loopback address: the test only checks which address the WebView was asked to
     * load, not any answer.
     */
    private static final String PAGE = "http://127.0.0.1:1/h5";

    @Test
    public void anH5PageOpensInTheBridgePage() {
        assertTrue(AppLauncher.openH5PageWithTitle("Game", PAGE));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), started.getComponent().getClassName());

        // Building from the started intent carries the address into the activity the same way the
        // launch does.
        BridgeWebViewActivity activity = Robolectric.buildActivity(BridgeWebViewActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        assertNotNull(webView);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void anEmptyAddressOpensNothing() {
        assertFalse(AppLauncher.openH5Page(""));
        assertFalse(AppLauncher.openH5Page(null));
        // Neither failed call may leave an intent in the application's queue of started
        // activities.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none; a view that is itself a WebView is returned before any children are looked at.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
