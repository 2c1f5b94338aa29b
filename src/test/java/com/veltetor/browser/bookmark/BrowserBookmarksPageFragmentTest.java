/*
 * Registers BrowserProvider2 under BrowserContract.AUTHORITY so that bookmarks written by
 * BookmarkSyncHelper land in Robolectric's content provider, then follows the menu's favorites
 * action into HistoryAndFavoriteActivity. Robolectric does not start the next activity itself, so
 * the test takes the intent the browser recorded and builds the screen from it. The list fills
 * asynchronously, so the test polls until the ListView holds more items than headers.
 */
package com.veltetor.browser.bookmark;

import com.veltetor.testhost.ServersOnThisMachine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.browser.BrowserContract;
import com.veltetor.browser.bookmark.syncbookmark.BookmarkSyncHelper;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.menu.MenuActionHelper;
import com.veltetor.provider.BrowserProvider2;
import com.veltetor.startpage.BrowserStartPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bookmarks page, opened from the browser's menu, lists the bookmarks the browser saved.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserBookmarksPageFragmentTest extends ServersOnThisMachine {

    @Before
    public void setUp() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        // Without this registration the resolver has no provider for the authority, and the
        // bookmark insert and the page's query have nowhere to go.
        Robolectric.setupContentProvider(BrowserProvider2.class, BrowserContract.AUTHORITY);
    }

    @Test
    public void aSavedBookmarkIsListedOnTheBookmarksPage() throws Exception {
        BrowserStartPresenter.setPrivacyAgreed(true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        BookmarkSyncHelper.addBookmark(browser, "http://127.0.0.1/saved", "Saved page", "1000",
                BookmarkSyncHelper.ROOT, "");

        MenuActionHelper.openFavorites(browser);
        // Robolectric records started activities instead of launching them; building the screen
        // from this intent gives it whatever openFavorites put in.
        Intent opened = shadowOf(browser).getNextStartedActivity();
        HistoryAndFavoriteActivity screen = Robolectric.buildActivity(HistoryAndFavoriteActivity.class, opened).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.bookmark_listview);
        long end = System.currentTimeMillis() + 5000;
        // Header rows count in getCount, so no bookmark is listed while the two are equal; polling
        // stops at the first real row or after five seconds.
        while (list.getCount() == list.getHeaderViewsCount() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        // The first position after the headers is the first bookmark.
        BookmarkEntity shown = (BookmarkEntity) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("http://127.0.0.1/saved", shown.getUrl());
        assertEquals("Saved page", shown.getTitle());
    }
}
