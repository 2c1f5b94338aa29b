/*
 * Hands tab code a new BrowserWebView, set up for private browsing when asked.
 */
package com.veltetor.webview_checkmode;

/**
 * Creates the WebViews tabs show.
 */
public interface WebViewFactory {

    BrowserWebView createWebView(boolean privateBrowsing);
}
