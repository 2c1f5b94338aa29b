/*
 * Gives the browser content root a name in this package; CONTENT_URI is the very Uri object held
 * in BrowserContract.AUTHORITY_URI.
 */
package com.veltetor.browser.contract;

import android.net.Uri;

import com.veltetor.browser.BrowserContract;

/**
 * The root of the browser's own content (history, bookmarks, images, thumbnails, snapshots), all
 * served under {@link BrowserContract#AUTHORITY}. An observer registered on {@link #CONTENT_URI}
 * with descendants hears every change of any of these tables.
 */
public final class BrowserContent {

    public static final Uri CONTENT_URI = BrowserContract.AUTHORITY_URI;

    private BrowserContent() {
    }
}
