/*
 * Callbacks a host implements to follow a WebView's page start, finish, progress, title and
 * URL-override events.
 */
package com.syrilin.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewController {
	void onPageStarted(WebView view, String url,Bitmap bitmap);
	void onPageFinished(WebView view, String url);
	void onProgressChanged(int newProgress) ;
	void onReceivedTitle(String title) ;
	boolean shouldOverrideUrlLoading(WebView view, String url);
}
