/*
 * Exercises the bookmark store through BrowserProvider2, registered under
 * BrowserContract.AUTHORITY for each test. BookmarkSyncHelper.addBookmark writes rows,
 * BookmarkLoader2 and BookmarkRepository list, edit and remove them, and the rows helper queries
 * the provider directly to count what is actually stored. The tests cover listing order, editing
 * by row id, deleting by a set of ids, duplicate URLs and titles, the separate saved-news folder,
 * and how removal keeps a row marked deleted while clearing the matching history row's is_bookmark
 * column.
 */
package com.veltetor.browser.bookmark.syncbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.veltetor.browser.BrowserContract;
import com.veltetor.browser.bookmark.BookmarkEntity;
import com.veltetor.browser.bookmark.BookmarkLoader2;
import com.veltetor.browser.bookmark.syncbookmark.model.BookmarkJsonItem;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.provider.BrowserProvider2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncHelperTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        Robolectric.setupContentProvider(BrowserProvider2.class, BrowserContract.AUTHORITY);
    }

    /**
     * Counts the rows the provider returns for the selection, with args bound to its question
     * marks; the cursor is closed in finally even if getCount throws.
     */
    private int rows(String selection, String... args) {
        Cursor c = app.getContentResolver().query(BrowserContract.Bookmarks.CONTENT_URI, null, selection, args, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void addedBookmarksAreListedEditedAndRemoved() {
        BookmarkSyncHelper.addBookmark(app, "http://a.example/", "A", "1000", BookmarkSyncHelper.ROOT, "");
        BookmarkSyncHelper.addBookmark(app, "http://b.example/", "B", "2000", BookmarkSyncHelper.ROOT, "");

        List<BookmarkEntity> list = new BookmarkLoader2(app, "u", "n").loadInBackground();
        assertEquals(2, list.size());
        // B, added second and with the larger time 2000, is listed first, so A is at index 1.
        assertEquals("B", list.get(0).getTitle());
        assertTrue(BookmarkRepository.isBookmarked(app, "http://a.example/", "10000", "root"));

        BookmarkJsonItem edit = new BookmarkJsonItem();
        edit.url = "http://a2.example/";
        edit.title = "A2";
        // The edit targets A's row by its id, taken from the listing.
        edit.rowId = list.get(1).getId();
        Uri uri = BookmarkRepository.updateBookmarkRecord(app, edit.url, edit.title, edit.rowId, "A", "http://a.example/", "root");
        // The returned URI ends in the edited row's id, so an update keeps the same row and does
        // not insert a new one.
        assertEquals("/bookmarks/" + edit.rowId, uri.getPath());
        assertEquals(1, rows("url = ? and title = ?", "http://a2.example/", "A2"));

        HashSet<String> ids = new HashSet<>();
        ids.add(list.get(0).getId());
        // Only B's id is in the set, so only B goes and A2 is left.
        BookmarkRepository.deleteBookmarks(app, ids, "3000", "root");
        List<BookmarkEntity> after = new BookmarkLoader2(app, "u", "n").loadInBackground();
        assertEquals(1, after.size());
        assertEquals("A2", after.get(0).getTitle());
        assertFalse(BookmarkRepository.isBookmarked(app, "http://b.example/", "10000", "root"));
    }

    @Test
    public void sameUrlIsNotAddedTwiceAndTitlesAreMadeUnique() {
        BookmarkSyncHelper.addBookmark(app, "http://a.example/", "News", "1000", BookmarkSyncHelper.ROOT, "");
        BookmarkSyncHelper.addBookmark(app, "http://a.example/", "Other", "1000", BookmarkSyncHelper.ROOT, "");
        // A second add of the same URL in the same folder is ignored, even with a different title.
        assertEquals(1, rows("url = ?", "http://a.example/"));

        BookmarkSyncHelper.addBookmark(app, "http://b.example/", "News", "1000", BookmarkSyncHelper.ROOT, "");
        // A new URL with a taken title gets the suffix (1), and the next one (2).
        assertEquals(1, rows("title = ?", "News(1)"));
        BookmarkSyncHelper.addBookmark(app, "http://c.example/", "News", "1000", BookmarkSyncHelper.ROOT, "");
        assertEquals(1, rows("title = ?", "News(2)"));

        // the saved-news list is a folder of its own: the same url may be saved there too
        BookmarkSyncHelper.addBookmark(app, "http://a.example/", "News", "1000", BookmarkSyncHelper.NEWS_COLLECT, "");
        assertEquals(2, rows("url = ?", "http://a.example/"));
        // The saved-news row keeps the plain title and the category news_collect, so titles are
        // made unique per folder.
        assertEquals(1, rows("category = ? and title = ?", "news_collect", "News"));
    }

    @Test
    public void removingABookmarkKeepsADeletedRowAndClearsTheHistoryStar() {
        // A history row for the same URL, so that adding the bookmark can mark it.
        android.content.ContentValues h = new android.content.ContentValues();
        h.put("url", "http://a.example/");
        h.put("visits", 1);
        app.getContentResolver().insert(BrowserContract.History.CONTENT_URI, h);
        BookmarkSyncHelper.addBookmark(app, "http://a.example/", "A", "1000", BookmarkSyncHelper.ROOT, "");
        // Adding the bookmark set is_bookmark to 1 on the matching history row.
        assertEquals(1, historyFlag());

        // updateBookmark returns 1, the number of rows it changed: the row stays with deleted set
        // to 1, the history mark goes back to 0, and the export no longer includes it, giving the
        // empty string.
        assertEquals(1, BookmarkRepository.updateBookmark(app, "http://a.example/", "root"));
        assertEquals(1, rows("url = ? and deleted = 1", "http://a.example/"));
        assertEquals(0, historyFlag());
        assertEquals("", SyncCodec.exportFavorites(app));
    }

    /**
     * Reads is_bookmark from the first history row, the only one this test inserts.
     */
    private int historyFlag() {
        Cursor c = app.getContentResolver().query(BrowserContract.History.CONTENT_URI, new String[]{"is_bookmark"}, null, null, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
