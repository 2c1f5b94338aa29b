/*
 * Thin wrappers that route the history screen's favorite star to BookmarkCommon and page clean-up
 * to HistoryUtil.
 */
package com.veltetor.browser.history;

import android.content.Context;

import com.syrilin.syncbookmark.BookmarkCommon;

/**
 * Favorite toggling for the star on history rows, and clean-up when a history page goes away.
 */
public class HistoryUtils {

    /** Flags the url as a favorite; a url with no row yet is added with the url as its title. */
    public static void addFavorite(Context context, String url) {
        // The url is passed as both the title and the url.
        BookmarkCommon.addBookmark(context, url, url);
    }

    /** Clears the favorite flag of the url. */
    public static int removeFavorite(Context context, String url) {
        // Passes on the int result of BookmarkCommon.delBookmarkForUrl unchanged.
        return BookmarkCommon.delBookmarkForUrl(context, url);
    }

    /** Drops the links selected on the page, so the next page starts with none selected. */
    public static void release(Context context) {
        HistoryUtil.clearSelectedHistory(context);
    }
}
