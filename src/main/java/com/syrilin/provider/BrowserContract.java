package com.syrilin.provider;

import android.net.Uri;

/**
 * Content URIs of the old version's browser data: history (also holding the bookmark and
 * most-visited flags), bookmarks and site icons. The provider that answers them is registered
 * under {@link #AUTHORITY}.
 */
public final class BrowserContract {

    public static final String AUTHORITY = "com.syrilin.browser";

    /**
     * The nested CONTENT_URI constants read this field, and touching them first initializes this
     * outer class, so it is set before they are built.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    private BrowserContract() {
    }

    /**
     * Visited pages; rows also carry is_history, is_bookmark and is_most_visist flags.
     */
    public static final class History {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "history");

        private History() {
        }
    }

    public static final class Bookmarks {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "bookmarks");

        private Bookmarks() {
        }
    }

    /**
     * Site icons and thumbnails, keyed by url.
     */
    public static final class Images {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "images");

        private Images() {
        }
    }
}
