/*
 * Gives an outside WebView the same setup tab WebViews get, by way of a throwaway factory.
 */
package com.veltetor.webview_checkmode;

import android.content.Context;

/**
 * Applies the browser's standard WebView settings (the ones tab WebViews get from
 * {@link BrowserWebViewFactory}) to a WebView created elsewhere, e.g. by an H5 page screen.
 */
public final class WebViewSetup {

    private WebViewSetup() {
    }

    public static void configure(Context context, BrowserWebView webView) {
        // Null arguments are ignored. Each call builds a new factory, whose constructor also
        // creates the CookieSyncManager instance, and always applies the non-private setup, so
        // cookies are accepted.
        if (context == null || webView == null) {
            return;
        }
        new BrowserWebViewFactory(context).initWebViewSettings(webView, false);
    }
}
