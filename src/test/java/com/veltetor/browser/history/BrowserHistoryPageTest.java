/*
 * Drives the browser's history screen end to end under Robolectric. Visits are recorded through
 * DataController, and the test waits until HistoryItemLoader sees them in the content provider. It
 * then opens the favourites screen through MenuActionHelper the way the menu does, switches tabs
 * by clicking labelled views and reads the ExpandableListView's adapter. setUp must run first in
 * every test, because both the recorder and the loader go through the provider and CompatBrowser's
 * application. Every wait is a poll with a five-second deadline that simply stops on timeout,
 * leaving the following assertEquals to report the failure.
 */
package com.veltetor.browser.history;

import com.veltetor.testhost.ServersOnThisMachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.browser.BrowserContract;
import com.veltetor.browser.bookmark.HistoryAndFavoriteActivity;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.menu.MenuActionHelper;
import com.veltetor.provider.BrowserProvider2;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.webframe.DataController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The history screen, opened from the browser's menu, lists the pages the browser recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserHistoryPageTest extends ServersOnThisMachine {

    @Before
    public void setUp() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        // Registers BrowserProvider2 under the contract's authority, so the resolver calls made by
        // recordVisit and HistoryItemLoader reach it inside the test.
        Robolectric.setupContentProvider(BrowserProvider2.class, BrowserContract.AUTHORITY);
    }

    /** Opens the history page the way the browser's menu does, with these visits recorded. */
    private HistoryAndFavoriteActivity openHistoryPage(String... visits) throws InterruptedException {
        // BrowserActivity is built on the next line, so the agreement flag is set before its setup
        // runs.
        BrowserStartPresenter.setPrivacyAgreed(true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        for (String url : visits) {
            DataController.getInstance().recordVisit(url);
        }
        // Recorded visits may land after recordVisit returns. This polls the loader every 20 ms
        // until it returns at least one entry per visit or five seconds pass, and the loop never
        // fails on its own.
        long end = System.currentTimeMillis() + 5000;
        while (new HistoryItemLoader(RuntimeEnvironment.getApplication()).loadInBackground().size() < visits.length
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The menu action starts HistoryAndFavoriteActivity by intent, so the intent is taken from
        // the shadow, checked, and used to build the screen.
        MenuActionHelper.openFavorites(browser);
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(HistoryAndFavoriteActivity.class.getName(), opened.getComponent().getClassName());
        HistoryAndFavoriteActivity screen = Robolectric.buildActivity(HistoryAndFavoriteActivity.class, opened).setup().get();
        // Switches to the tab whose label contains this text rather than relying on whichever tab
        // the screen opens on.
        clickText(screen, "历史");
        return screen;
    }

    private static void clickText(HistoryAndFavoriteActivity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, ignoring case, and
        // the first match is clicked; an empty result throws IndexOutOfBoundsException rather than
        // failing an assertion.
        screen.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idling the main looper runs whatever the click posted before the caller looks at the
        // screen again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until the adapter reports the expected number of groups, idling the main looper each
     * pass so the loader's results reach the list. It returns the adapter even on timeout, so the
     * caller's own assertion fails with the real count.
     */
    private static ExpandableListAdapter waitForGroups(HistoryAndFavoriteActivity screen, int groups) throws InterruptedException {
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.history);
        assertNotNull(list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        long end = System.currentTimeMillis() + 5000;
        while (adapter.getGroupCount() != groups && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return adapter;
    }

    @Test
    public void aRecordedVisitIsListedOnTheHistoryPage() throws Exception {
        String page = "http://127.0.0.1/visited-page";
        HistoryAndFavoriteActivity screen = openHistoryPage(page);

        ExpandableListAdapter adapter = waitForGroups(screen, 1);
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(page, ((HistoryEntry) adapter.getChild(0, 0)).getUrl());
    }

    @Test
    public void manageThenDeleteClearsAllRecordedVisits() throws Exception {
        HistoryAndFavoriteActivity screen = openHistoryPage("http://127.0.0.1/one", "http://127.0.0.1/two");
        // Both visits fall into one group, so the list shows one group holding two children.
        assertEquals(2, waitForGroups(screen, 1).getChildrenCount(0));

        clickText(screen, "管理");
        clickText(screen, "删除");
        // The delete action asks for confirmation in a dialog, and its confirm view is clicked
        // directly.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();

        // Deletion is checked at the provider first, by polling the loader until it is empty, and
        // then on the screen, where waitForGroups(screen, 0) waits for the list to lose its group.
        long end = System.currentTimeMillis() + 5000;
        while (!new HistoryItemLoader(RuntimeEnvironment.getApplication()).loadInBackground().isEmpty()
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, new HistoryItemLoader(RuntimeEnvironment.getApplication()).loadInBackground().size());
        assertEquals(0, waitForGroups(screen, 0).getGroupCount());
    }
}
