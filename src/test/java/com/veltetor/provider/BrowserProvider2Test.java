/*
 * Tests BrowserProvider2 through a ContentResolver registered under BrowserContract's authority.
 * It covers row URIs, the limit query parameter, per-table change notification, thumbnail
 * replacement, the read-only omnibox suggestions view and unknown paths. It also reads the same
 * rows through the older BookmarkProvider authority. setUp registers the provider afresh for every
 * test, and insertHistory and count are the helpers the tests build on.
 */
package com.veltetor.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.veltetor.browser.BrowserContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserProvider2Test {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registering in @Before gives each test a new provider, and the counts below assume the
        // tables start empty.
        Robolectric.setupContentProvider(BrowserProvider2.class, BrowserContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Uri insertHistory(String url, int visits) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("title", url);
        v.put("visits", visits);
        // The returned URI names the new row, and the first test checks that its path is /history/
        // followed by the id.
        return resolver.insert(BrowserContract.History.CONTENT_URI, v);
    }

    private int count(Uri uri, String selection, String[] args) {
        Cursor c = resolver.query(uri, null, selection, args, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void rowUrisLimitQueriesUpdatesAndDeletesToThatRow() {
        Uri a = insertHistory("http://a.example/", 1);
        Uri b = insertHistory("http://b.example/", 1);
        assertEquals("/history/" + ContentUris.parseId(a), a.getPath());

        ContentValues title = new ContentValues();
        title.put("title", "A page");
        // An update through a row URI touches exactly that row and returns 1.
        assertEquals(1, resolver.update(a, title, null, null));
        assertEquals(1, count(BrowserContract.History.CONTENT_URI, "title = ?", new String[]{"A page"}));
        // the id and the caller's own selection must both hold
        assertEquals(0, count(b, "title = ?", new String[]{"A page"}));

        // Deleting b returns 1 and leaves a alone; deleting it again returns 0 because the row is
        // gone.
        assertEquals(1, resolver.delete(b, null, null));
        assertEquals(1, count(BrowserContract.History.CONTENT_URI, null, null));
        assertEquals(0, resolver.delete(b, null, null));

        insertHistory("http://c.example/", 1);
        // After c is added, the table holds a and c, and the limit parameter cuts the query to 1
        // row.
        Uri limited = BrowserContract.History.CONTENT_URI.buildUpon().appendQueryParameter("limit", "1").build();
        assertEquals(1, count(limited, null, null));
    }

    @Test
    public void changesNotifyObserversOfTheTable() {
        final boolean[] changed = {false};
        // With false for descendants, the observer hears notifications for the bookmarks URI
        // itself only.
        resolver.registerContentObserver(BrowserContract.Bookmarks.CONTENT_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        insertHistory("http://a.example/", 1);
        // A history insert leaves the bookmarks observer untouched, so notification goes to the
        // changed table's URI alone.
        assertFalse(changed[0]);

        ContentValues v = new ContentValues();
        v.put("url", "http://bm.example/");
        v.put("parent", 10000);
        resolver.insert(BrowserContract.Bookmarks.CONTENT_URI, v);
        assertTrue(changed[0]);
    }

    @Test
    public void thumbnailOfATabIsReplacedAndSuggestionsAreReadOnly() {
        ContentValues v = new ContentValues();
        // Thumbnails are keyed by the _id in the values, so the second insert with id 7 replaces
        // the first instead of adding a row.
        v.put("_id", 7L);
        v.put("thumbnail", new byte[]{1});
        resolver.insert(BrowserProvider2.Thumbnails.CONTENT_URI, v);
        v.put("thumbnail", new byte[]{2, 2});
        resolver.insert(BrowserProvider2.Thumbnails.CONTENT_URI, v);
        Cursor c = resolver.query(ContentUris.withAppendedId(BrowserProvider2.Thumbnails.CONTENT_URI, 7), null, null, null, null);
        assertNotNull(c);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // A blob length of 2 shows that the second insert's bytes won.
        assertEquals(2, c.getBlob(c.getColumnIndex("thumbnail")).length);
        c.close();

        try {
            // Inserting into the suggestions view throws UnsupportedOperationException.
            resolver.insert(BrowserProvider2.OmniboxSuggestions.CONTENT_URI, new ContentValues());
            fail("suggestions view must refuse inserts");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // A path the provider does not match makes query throw IllegalArgumentException.
            resolver.query(Uri.parse("content://" + BrowserContract.AUTHORITY + "/nothing"), null, null, null, null);
            fail("unknown path must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void omniboxSuggestionsFlagBookmarksAndSkipDeletedOnes() {
        insertHistory("http://news.example/h", 3);
        ContentValues bm = new ContentValues();
        bm.put("url", "http://news.example/b");
        bm.put("title", "News");
        bm.put("parent", 10000);
        bm.put("account_name", "2345");
        resolver.insert(BrowserContract.Bookmarks.CONTENT_URI, bm);
        bm.put("url", "http://news.example/gone");
        bm.put("deleted", 1);
        // The second bookmark reuses the same values with deleted set to 1, so the suggestions
        // must leave it out.
        resolver.insert(BrowserContract.Bookmarks.CONTENT_URI, bm);

        // Two rows match, the history entry and the live bookmark; sorting by bookmark descending
        // puts the bookmark, flagged 1, first and the history row, flagged 0, second.
        Cursor c = resolver.query(BrowserProvider2.OmniboxSuggestions.CONTENT_URI, new String[]{"url", "bookmark"},
                "url LIKE ?", new String[]{"%news.example%"}, "bookmark desc");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("http://news.example/b", c.getString(0));
        assertEquals(1, c.getInt(1));
        c.moveToNext();
        assertEquals(0, c.getInt(1));
        c.close();
    }

    @Test
    public void oldAuthorityReadsTheSameRowsWithTheirBookmarkFlag() {
        // Registers the older provider as well; a row written through one authority is read
        // through the other, so both work on the same rows.
        Robolectric.setupContentProvider(com.syrilin.provider.BookmarkProvider.class,
                com.syrilin.provider.BrowserContract.AUTHORITY);
        Uri row = insertHistory("http://a.example/", 1);
        ContentValues flag = new ContentValues();
        flag.put("is_bookmark", 1);
        // Sets is_bookmark on the history row, which the old URI then reports with is_history also
        // 1.
        resolver.update(row, flag, null, null);

        Uri old = com.syrilin.provider.BookmarkProvider.CONTENT_URI;
        assertEquals(1, count(old, "is_bookmark = 1 and is_history = 1", null));
        Uri inserted = resolver.insert(old, values("http://b.example/"));
        // The returned URI carries the old authority, yet the row is counted through the new
        // history URI, raising it to 2.
        assertEquals(com.syrilin.provider.BrowserContract.AUTHORITY, inserted.getAuthority());
        assertEquals(2, count(BrowserContract.History.CONTENT_URI, null, null));
    }

    private static ContentValues values(String url) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        return v;
    }
}
