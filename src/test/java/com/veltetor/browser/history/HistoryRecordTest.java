/*
 * Checks that visits recorded by the browser reach the history content provider, and that the
 * history helpers delete the right rows. setUp registers the provider under its authority, so the
 * loader and the direct resolver queries both read the same database. Reads go through
 * waitForHistory, which polls until the list has the expected size and visit count.
 */
package com.veltetor.browser.history;

import com.veltetor.testhost.ServersOnThisMachine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.veltetor.BrowserActivity;
import com.veltetor.browser.BrowserContract;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.provider.BrowserProvider2;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.webframe.Controller;
import com.veltetor.webframe.DataController;
import com.veltetor.webframe.Tab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordTest extends ServersOnThisMachine {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        Robolectric.setupContentProvider(BrowserProvider2.class, BrowserContract.AUTHORITY);
    }

    /**
     * Reloads the whole list every 20 ms for up to five seconds. It returns as soon as the list
     * has size entries and, unless size is 0, the first entry's url has visitsOfFirst visits.
     * Otherwise it returns the last list read, so the caller's assertions report what was actually
     * found.
     */
    private List<HistoryEntry> waitForHistory(int size, int visitsOfFirst) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        List<HistoryEntry> list;
        do {
            list = new HistoryItemLoader(app).loadInBackground();
            if (list.size() == size && (size == 0 || visitCount(list.get(0).getUrl()) == visitsOfFirst)) {
                return list;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return list;
    }

    private int visitCount(String url) {
        android.database.Cursor c = app.getContentResolver().query(BrowserContract.History.CONTENT_URI,
                new String[]{"visits"}, "url = ?", new String[]{url}, null);
        try {
            // -1 marks a url with no row, so it never equals a wanted count of one or more.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void aPageLoadedInTheCurrentTabIsListedOnTheHistoryPage() throws Exception {
        BrowserStartPresenter.setPrivacyAgreed(true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        Controller controller = (Controller) activity.mController;
        Tab tab = controller.getCurrentTab();
        WebView web = tab.getWebView();
        ShadowWebView shadow = shadowOf(web);
        String page = "http://127.0.0.1/history-page";

        // The page is loaded twice; the WebView reports each visit to its client.
        for (int i = 0; i < 2; i++) {
            controller.loadUrlInTab(tab, page);
            shadow.getWebViewClient().onPageStarted(web, page, null);
            shadow.getWebViewClient().doUpdateVisitedHistory(web, page, false);
            shadow.getWebViewClient().onPageFinished(web, page);
        }

        // Two rounds of the full client callback sequence for the same url must give one row with
        // two visits, not two rows.
        List<HistoryEntry> list = waitForHistory(1, 2);
        assertEquals(1, list.size());
        assertEquals(page, list.get(0).getUrl());
        // Both visits fall on the same day, so grouping by date yields one group.
        assertEquals(1, HistoryUtil.groupHistoryByDate(list).size());
    }

    @Test
    public void clearingDeletesChosenRowsThenEverything() throws Exception {
        DataController.getInstance().recordVisit("http://a.example/");
        DataController.getInstance().recordVisit("http://b.example/");
        DataController.getInstance().recordVisit("http://c.example/");
        List<HistoryEntry> list = waitForHistory(3, 1);
        assertEquals(3, list.size());

        HashSet<String> ids = new HashSet<>();
        ids.add(list.get(0).getId());
        ids.add(list.get(1).getId());
        // Two of the three ids are passed, and the count returned is the number of rows removed.
        assertEquals(2, HistoryUtil.deleteHistoryItems(ids));
        // An empty id set removes nothing and returns 0.
        assertEquals(0, HistoryUtil.deleteHistoryItems(new HashSet<String>()));
        assertEquals(1, new HistoryItemLoader(app).loadInBackground().size());

        // A chosen link with a comma in its query is deleted whole and is no longer chosen.
        String comma = "http://d.example/?q=1,2";
        DataController.getInstance().recordVisit(comma);
        assertEquals(2, waitForHistory(2, 1).size());
        HistoryUtil.addSelectedHistory(comma);
        // A return of 1 shows the comma inside the query did not split the url into two
        // selections.
        assertEquals(1, HistoryUtil.deleteSelectedHistory(app));
        assertFalse(HistoryUtil.isSelectedHistory(comma));

        // One row is left at this point: three were recorded, two were deleted by id, and one more
        // was added and then deleted as selected.
        assertEquals(1, HistoryUtil.deleteAllHistory());
        assertEquals(0, new HistoryItemLoader(app).loadInBackground().size());
    }
}
