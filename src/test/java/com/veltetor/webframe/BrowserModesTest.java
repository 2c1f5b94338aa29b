/*
 * Checks two display settings of the browser activity against the objects they change. For
 * no-image mode, the test takes the current tab's WebSettings once and reads it right after the
 * menu choice, and again after closeSmartNoPic. For full screen, it masks the window's flags after
 * a pause and resume. Because the settings reference is taken only once, the asserts rely on the
 * tab keeping the same WebView throughout.
 */
package com.veltetor.webframe;

import com.veltetor.testhost.ServersOnThisMachine;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.menu.NoImageDialog;
import com.veltetor.startpage.BrowserStartPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * No-image mode reaches the current tab's WebView settings at once; the full-screen setting
 * reaches the browser window when the page comes back to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserModesTest extends ServersOnThisMachine {

    @Test
    public void noImageAndFullScreenGoOnAndOff() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        ActivityController<BrowserActivity> started = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity activity = started.get();
        WebSettings settings = ((Controller) activity.mController).getCurrentTab().getWebView().getSettings();
        // Images load by default, so a false later shows that the menu choice changed them.
        assertTrue(settings.getLoadsImagesAutomatically());

        // The bottom bar's menu button, the menu's no-image switch, then "never" in its choice.
        // On a page the bar shows the web buttons, the menu among them.
        Controller controller = (Controller) activity.mController;
        controller.loadUrlInTab(controller.getCurrentTab(), "http://127.0.0.1/page");
        ((ViewGroup) activity.findViewById(R.id.bottom_nav_bar_container)).getChildAt(2).performClick();
        activity.findViewById(R.id.menu_no_image_mode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoImageDialog);
        dialog.findViewById(R.id.never).performClick();
        // The never choice both stops automatic image loading and blocks network images.
        assertFalse(settings.getLoadsImagesAutomatically());
        assertTrue(settings.getBlockNetworkImage());
        // What the menu's no-image button does while the mode is on.
        BrowserSettings.closeSmartNoPic();
        // closeSmartNoPic undoes both settings on the same WebSettings object.
        assertTrue(settings.getLoadsImagesAutomatically());
        assertFalse(settings.getBlockNetworkImage());

        // The mask keeps just the full-screen bit of the window flags: the result is the flag
        // itself when full screen is set and 0 when it is cleared.
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        BrowserSettings.getInstance().setFullScreen(true);
        started.pause().resume();
        assertEquals(fullscreen, activity.getWindow().getAttributes().flags & fullscreen);
        BrowserSettings.getInstance().setFullScreen(false);
        started.pause().resume();
        assertEquals(0, activity.getWindow().getAttributes().flags & fullscreen);
    }
}
