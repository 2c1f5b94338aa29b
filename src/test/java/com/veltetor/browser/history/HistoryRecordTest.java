package com.veltetor.browser.history;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.veltetor.browser.BrowserContract;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.provider.BrowserProvider2;
import com.veltetor.webframe.DataController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        Robolectric.setupContentProvider(BrowserProvider2.class, BrowserContract.AUTHORITY);
    }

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
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void visitedPageIsRecordedOnceTitledAndListedForTheHistoryPage() throws Exception {
        DataController.getInstance().recordVisit("http://a.example/");
        DataController.getInstance().recordVisit("http://a.example/");
        DataController.getInstance().updateTitle("http://a.example/", "Page A");

        List<HistoryEntry> list = waitForHistory(1, 2);
        assertEquals(1, list.size());
        assertEquals("http://a.example/", list.get(0).getUrl());
        long deadline = System.currentTimeMillis() + 5000;
        while (!"Page A".equals(list.get(0).getTitle()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            list = new HistoryItemLoader(app).loadInBackground();
        }
        assertEquals("Page A", list.get(0).getTitle());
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
        assertEquals(2, HistoryUtil.deleteHistoryItems(ids));
        assertEquals(0, HistoryUtil.deleteHistoryItems(new HashSet<String>()));
        assertEquals(1, new HistoryItemLoader(app).loadInBackground().size());

        assertEquals(1, HistoryUtil.deleteAllHistory());
        assertEquals(0, new HistoryItemLoader(app).loadInBackground().size());
    }
}
