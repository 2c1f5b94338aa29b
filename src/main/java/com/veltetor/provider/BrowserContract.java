/*
 * Subclasses the browser contract so its constants can be used from this package; it cannot be
 * instantiated.
 */
package com.veltetor.provider;

/**
 * The provider package's name for {@link com.veltetor.browser.BrowserContract}: the same
 * authority and content URIs (History, Bookmarks, Images, ...).
 */
public final class BrowserContract extends com.veltetor.browser.BrowserContract {
    private BrowserContract() {
    }
}
