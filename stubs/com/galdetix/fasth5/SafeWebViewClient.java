/*
 * Stand-in for com.galdetix.fasth5.SafeWebViewClient from the fast-H5 SDK (not on Maven Central).
 * It wraps the page's own WebViewClient, forwards every callback the browser's clients use to it,
 * and keeps an exception thrown by the wrapped client from reaching the WebView.
 */
package com.galdetix.fasth5;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SafeWebViewClient extends WebViewClient {

    private static final String TAG = "SafeWebViewClient";

    private final WebViewClient client;

    public SafeWebViewClient(WebViewClient client) {
        this.client = client != null ? client : new WebViewClient();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            return client.shouldOverrideUrlLoading(view, url);
        } catch (RuntimeException e) {
            Log.w(TAG, "shouldOverrideUrlLoading", e);
            return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            return client.shouldOverrideUrlLoading(view, request);
        } catch (RuntimeException e) {
            Log.w(TAG, "shouldOverrideUrlLoading", e);
            return false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            client.onPageStarted(view, url, favicon);
        } catch (RuntimeException e) {
            Log.w(TAG, "onPageStarted", e);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            client.onPageFinished(view, url);
        } catch (RuntimeException e) {
            Log.w(TAG, "onPageFinished", e);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            client.onReceivedError(view, errorCode, description, failingUrl);
        } catch (RuntimeException e) {
            Log.w(TAG, "onReceivedError", e);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        try {
            client.onReceivedError(view, request, error);
        } catch (RuntimeException e) {
            Log.w(TAG, "onReceivedError", e);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            client.onReceivedSslError(view, handler, error);
        } catch (RuntimeException e) {
            Log.w(TAG, "onReceivedSslError", e);
            handler.cancel();
        }
    }
}
