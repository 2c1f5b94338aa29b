/*
 * Drives the browser from its bottom-bar menu to the clear-traces dialog and checks that
 * confirming with the history box ticked empties the history provider. The test first seeds one
 * history row through the content resolver. It then loads a page so the bar shows its web buttons,
 * and clicks the menu, its clear item and the dialog's Clear button. Because the deletion finishes
 * off the test thread, it polls the provider while letting the main looper run.
 */
package com.veltetor.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.browser.BrowserContract;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.webframe.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Clear traces from the browser page's menu: the dialog's ticked history box and its Clear button
 * delete the browsing history.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuClearTracesTest extends ServersOnThisMachine {

    @Test
    public void clearingTracesFromTheMenuDeletesTheHistory() throws Exception {
        // Set before the activity is built, so its setup runs with the agreement already recorded.
        BrowserStartPresenter.setPrivacyAgreed(true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ContentResolver resolver = browser.getContentResolver();
        ContentValues visit = new ContentValues();
        visit.put("url", "http://a.example/");
        visit.put("title", "A page");
        visit.put("visits", 1);
        resolver.insert(BrowserContract.History.CONTENT_URI, visit);
        // The count of 1 proves the insert landed, so the final 0 can only come from the clearing.
        assertEquals(1, historyCount(resolver));

        // The bottom bar's menu button, the menu's clear-traces item, then Clear in its dialog.
        // On a page the bar shows the web buttons, the menu among them.
        Controller controller = (Controller) browser.mController;
        controller.loadUrlInTab(controller.getCurrentTab(), "http://127.0.0.1/page");
        ((ViewGroup) browser.findViewById(R.id.bottom_nav_bar_container)).getChildAt(2).performClick();
        browser.findViewById(R.id.menu_clean_trace).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The test never ticks the box itself, so Clear relies on it being ticked by default.
        assertTrue(((CheckBox) dialog.findViewById(R.id.checkBox_WipeHistory)).isChecked());
        dialog.findViewById(R.id.confirm).performClick();

        // The clearing runs in the background.
        for (int i = 0; i < 50 && historyCount(resolver) > 0; i++) {
            // Sleeping gives the background work time, and idling the main looper runs whatever it
            // posts back; the loop stops once the count reaches 0 or after 50 rounds, about five
            // seconds.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, historyCount(resolver));
    }

    /**
     * Counts every row of the history table by querying with no projection or selection; the
     * finally block closes the cursor even if getCount throws.
     */
    private static int historyCount(ContentResolver resolver) {
        Cursor c = resolver.query(BrowserContract.History.CONTENT_URI, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
