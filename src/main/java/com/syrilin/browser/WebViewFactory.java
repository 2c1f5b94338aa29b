/*
 * Supplies new WebView instances to whoever holds the factory.
 */
package com.syrilin.browser;

import android.webkit.WebView;

public interface WebViewFactory {
	public WebView createWebView();
}
