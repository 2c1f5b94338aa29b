/*
 * Checks UrlEnterInputDatabase, the store of typed addresses. Entries are kept once per URL, found
 * by a URL substring with a result limit, retitled by URL, trimmed to the newest rows and cleared.
 * setUp empties the singleton before each test, so counts start from zero. The last test rebuilds
 * the database file at version 16 to show that the helper's upgrade path creates the typed-address
 * table before the first save.
 */
package com.veltetor.database;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.search.suggest.model.HistoryItem;
import com.veltetor.search.suggest.model.SuggestionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlEnterInputDatabaseTest {

    private UrlEnterInputDatabase db;

    @Before
    public void setUp() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        db = UrlEnterInputDatabase.getInstance();
        db.clearAll();
    }

    /**
     * Builds an entry from the given fields; type is fixed at 3 for every entry these tests save.
     */
    private static HistoryItem item(String title, String url, String date) {
        HistoryItem h = new HistoryItem();
        h.title = title;
        h.url = url;
        h.date = date;
        h.type = 3;
        return h;
    }

    @Test
    public void typedEntriesAreKeptOncePerAddressFoundAndRetitled() {
        db.save(item("news", "http://news.example/", "2020-01-01 00:00:01"));
        db.save(item("news again", "http://news.example/", "2020-01-01 00:00:02"));
        db.save(item("weather", "http://weather.example/", "2020-01-01 00:00:03"));
        // Two saves of one URL leave one row carrying the later title, so three saves count as
        // two.
        assertEquals(2, db.getCount());

        List<SuggestionItem> found = db.searchByUrl("news", 5);
        assertEquals(1, found.size());
        assertEquals("news again", found.get(0).title);
        // A limit of 0 returns an empty list even though a row matches.
        assertEquals(0, db.searchByUrl("news", 0).size());

        HistoryItem retitle = item("News Today", "http://news.example/", null);
        // update matches the row by url and returns the number of rows changed, here 1, even with
        // a null date.
        assertEquals(1, db.update(retitle));
        assertEquals("News Today", db.searchByUrl("news", 5).get(0).title);
    }

    @Test
    public void trimKeepsTheNewestAndClearingEmptiesTheSearchHistory() {
        for (int i = 1; i <= 5; i++) {
            db.save(item("w" + i, "http://w" + i + ".example/", "2020-01-01 00:00:0" + i));
        }
        // Dates rise with i, so trimTo(2) keeps w5 and w4, and getInputList returns them newest
        // first.
        db.trimTo(2);
        List<HistoryItem> left = db.getInputList();
        assertEquals(2, left.size());
        assertEquals("w5", left.get(0).title);
        assertEquals("w4", left.get(1).title);

        assertEquals(2, db.deleteAll());
        assertEquals(0, db.getCount());
    }

    @Test
    public void theTypedHistoryOpensAfterAnUpgradeFromVersion16() {
        // Version 16 had the database file without the typed-address table.
        String path = db.getHelper().getWritableDatabase().getPath();
        // The helper is closed before the file is deleted, so its next open makes a new connection
        // to the replaced file.
        db.getHelper().close();
        SQLiteDatabase.deleteDatabase(new File(path));
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.setVersion(16);
        old.close();

        // This save reopens the helper on a file at version 16, which must be upgraded before the
        // insert can succeed.
        db.save(item("news", "http://news.example/", "2020-01-01 00:00:01"));
        List<HistoryItem> inputs = db.getInputList();
        assertEquals(1, inputs.size());
        assertEquals("http://news.example/", inputs.get(0).url);
    }
}
