package com.veltetor.browser;

import android.net.Uri;

/**
 * Content URIs of the browser data answered by {@link com.veltetor.provider.BrowserProvider2}
 * under {@link #AUTHORITY}: visited pages (history), bookmarks and folders, and site images.
 * History and HistoryContract name the same table, as do Bookmarks and BookmarkContract.
 */
public class BrowserContract {

    public static final String AUTHORITY = "com.veltetor.browser";

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Query parameter that caps the number of rows a query returns, e.g. "?limit=2".
     */
    public static final String PARAM_LIMIT = "limit";

    protected BrowserContract() {
    }

    /**
     * Visited pages: _id, url, title, date, created, visits, user_entered, favicon.
     */
    public static class History {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "history");

        protected History() {
        }
    }

    /**
     * The history table, as the history page and the data controller name it.
     */
    public static final class HistoryContract extends History {
        private HistoryContract() {
        }
    }

    public static final HistoryContract HISTORY_CONTRACT = new HistoryContract();

    /**
     * Bookmarks and folders: _id, title, url, folder, parent, position, sort, sourceid,
     * category, account_name, deleted, created, modified, favicon, ...
     */
    public static class Bookmarks {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "bookmarks");

        protected Bookmarks() {
        }
    }

    /**
     * The bookmarks table, as the bookmark pages and the sync code name it.
     */
    public static final class BookmarkContract extends Bookmarks {
        private BookmarkContract() {
        }
    }

    /**
     * Site icons and thumbnails, keyed by url.
     */
    public static class Images {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "images");

        protected Images() {
        }
    }
}
