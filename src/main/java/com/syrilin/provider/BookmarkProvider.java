package com.syrilin.provider;

import android.net.Uri;

import com.veltetor.provider.BrowserProvider2;

/**
 * The old version's provider, registered under {@link BrowserContract#AUTHORITY}
 * ("com.syrilin.browser"). It serves the same tables as {@link BrowserProvider2}, whose history
 * rows also carry the old is_history, is_bookmark and is_most_visist flags.
 */
public class BookmarkProvider extends BrowserProvider2 {

    /**
     * The old pages' list: visited pages, with bookmarks flagged by is_bookmark.
     */
    public static final Uri CONTENT_URI = BrowserContract.History.CONTENT_URI;
}
