/*
 * Walks the path a user takes to turn on the government sites. With the browser built, it opens
 * Settings from the menu and clicks the Advanced row. It toggles the government sites switch, then
 * brings the browser back through restart and resume. After that, exactly one matching site must
 * show on the home page, and a click on it loads its address in the current tab. Each settings
 * screen is built from the intent the previous screen started, so the order of building matters.
 * The browser is paused and stopped while the settings screens are in front, as on a device.
 */
package com.veltetor.homepages;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.menu.MenuActionHelper;
import com.veltetor.setting.AdvancedSettingsActivity;
import com.veltetor.setting.SettingsActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.webframe.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The government sites switch in Advanced settings shows the block under the home page's sites;
 * a tap on a site opens it in the current tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GovernmentSitesTest extends ServersOnThisMachine {

    @Test
    public void theAdvancedSwitchShowsTheGovernmentSitesOnTheHomePage() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        ActivityController<BrowserActivity> started = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity browser = started.get();
        // The block must be absent before the switch is touched, so the later count of one shows
        // the switch's effect.
        assertTrue(sitesNamed(browser, "Government site").isEmpty());

        MenuActionHelper.openSettings(browser);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        started.pause().stop();
        ArrayList<View> rows = new ArrayList<>();
        // The match is the label's text view; its parent is taken as the clickable row, so this
        // lookup depends on the label sitting directly inside that row.
        settings.findViewById(android.R.id.content).findViewsWithText(rows, "高级设置", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        Intent advanced = shadowOf(settings).getNextStartedActivity();
        Robolectric.buildActivity(AdvancedSettingsActivity.class, advanced).setup().get()
                .findViewById(R.id.advanced_gov_sites_bar).performClick();
        // The switch's click handler takes further clicks again once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The home page is expected to pick up the changed setting on this return to the front,
        // with no new activity built.
        started.restart().resume();

        ArrayList<View> sites = sitesNamed(browser, "Government site");
        assertEquals(1, sites.size());
        assertTrue(sites.get(0).isShown());
        sites.get(0).performClick();
        assertEquals("http://example.com/", ((Controller) browser.mController).getCurrentTab().getUrl());
    }

    /**
     * Collects the views under the home page whose text contains the name, ignoring case, as
     * FIND_VIEWS_WITH_TEXT matches; callers check isShown themselves.
     */
    private static ArrayList<View> sitesNamed(BrowserActivity browser, String name) {
        ArrayList<View> found = new ArrayList<>();
        browser.findViewById(R.id.browser_home_page).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
