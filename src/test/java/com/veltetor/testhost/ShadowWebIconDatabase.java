/*
 * Robolectric shadow for WebIconDatabase whose static getInstance always returns one shared
 * instance, on which every method does nothing.
 */
package com.veltetor.testhost;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host stand-in: Robolectric has no WebView provider, whose icon database a device hands out
 * from WebIconDatabase.getInstance(). This one stores no icons, as the provider's own does.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

    /**
     * One anonymous subclass is shared by every caller. Its request, retain and release methods do
     * nothing, so an IconListener passed in is never called back.
     */
    private static final WebIconDatabase NO_ICONS = new WebIconDatabase() {
        @Override public void open(String path) { }
        @Override public void close() { }
        @Override public void removeAllIcons() { }
        @Override public void requestIconForPageUrl(String url, IconListener listener) { }
        @Override public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) { }
        @Override public void retainIconForPageUrl(String url) { }
        @Override public void releaseIconForPageUrl(String url) { }
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return NO_ICONS;
    }
}
