/*
 * Walks the path a user takes to change the search engine. The test starts the browser with the
 * privacy agreement stored and loads a page so the bottom bar shows the web buttons. It opens the
 * menu and its settings item, taps the advanced-settings row and opens the engine dialog.
 * Robolectric builds each screen from the Intent the previous one started. The test then taps an
 * unticked engine row and expects the manager, the status text and the closed dialog to agree.
 */
package com.veltetor.setting;

import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.webframe.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.search.searchengine.SearchEngineManager;
import com.veltetor.startpage.BrowserStartPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The advanced settings, opened from the settings screen, switch the search engine in use.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsActivityTest extends ServersOnThisMachine {

    @Test
    public void choosingAnEngineMakesItTheOneInUse() {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        // Stored before the activity is built, so BrowserActivity starts with the agreement
        // already given.
        BrowserStartPresenter.setPrivacyAgreed(true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The bottom bar's menu button, then the menu's settings item.
        // On a page the bar shows the web buttons, the menu among them.
        Controller controller = (Controller) browser.mController;
        // A loaded page switches the bar to its web buttons, and child 2 of the container is the
        // menu button among them.
        controller.loadUrlInTab(controller.getCurrentTab(), "http://127.0.0.1/page");
        ((ViewGroup) browser.findViewById(R.id.bottom_nav_bar_container)).getChildAt(2).performClick();
        browser.findViewById(R.id.menu_setting_layout).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        ArrayList<View> rows = new ArrayList<>();
        // The row is found by its visible label, and its parent is the clickable row.
        settings.findViewById(android.R.id.content).findViewsWithText(rows, "高级设置", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(AdvancedSettingsActivity.class.getName(), opened.getComponent().getClassName());
        AdvancedSettingsActivity advanced = Robolectric.buildActivity(AdvancedSettingsActivity.class, opened).setup().get();
        TextView status = (TextView) advanced.findViewById(R.id.search_engine_status);
        assertEquals(SearchEngineManager.getCurrentEngineName(app), status.getText().toString());

        // Idles the main looper so posted work finishes before the dialog opens; the same is done
        // again before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        advanced.findViewById(R.id.search_engine).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.search_engine_recyclerview);
        // The test must lay out the dialog's RecyclerView itself. Measuring it and laying it out
        // at 480 by 2000 pixels creates the rows, so getChildAt can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        CheckedTextView other = null;
        // Stops at the first unticked row. The ticked row is the current engine, so any unticked
        // row is a different one, as the next assertion confirms.
        for (int i = 0; i < list.getChildCount() && other == null; i++) {
            CheckedTextView row = (CheckedTextView) list.getChildAt(i).findViewById(R.id.search_engine_check);
            if (!row.isChecked()) {
                other = row;
            }
        }
        assertNotNull(other);
        String chosen = other.getText().toString();
        assertNotEquals(chosen, SearchEngineManager.getCurrentEngineName(app));

        ((View) other.getParent()).performClick();
        assertEquals(chosen, SearchEngineManager.getCurrentEngineName(app));
        assertEquals(chosen, status.getText().toString());
        assertFalse(dialog.isShowing());
    }
}
