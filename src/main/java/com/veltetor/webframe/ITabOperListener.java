/*
 * Callback contract between a Tab and the controller that owns it. The tab pulls its context,
 * activity and WebView factory from the implementer. It then forwards lifecycle, page-load, error,
 * authentication, download, full-screen view, geolocation and file-chooser events, with itself as
 * the first argument, so one implementer can serve many tabs.
 */
package com.veltetor.webframe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.veltetor.webview_checkmode.WebViewFactory;

/**
 * What a {@link Tab} reports to, and asks of, the controller that owns it: its WebView comes from
 * {@link #getWebViewFactory()}, and page events of its WebView go back through the callbacks.
 */
public interface ITabOperListener {

    Context getContext();

    Activity getActivity();

    WebViewFactory getWebViewFactory();

    void onWebViewAttached(Tab tab, WebView view);

    void onTabCreated(Tab tab);

    void onTabDestroyed(Tab tab);

    void onPageStarted(Tab tab, WebView view, Bitmap favicon);

    /** A page of the tab finished loading. */
    void onTabPageStarted(Tab tab);

    /** The page title is known; title is passed as the last argument. */
    void onPageFinished(Tab tab, WebView view, String title);

    void onPageCommitted(Tab tab, WebView view, Bitmap favicon);

    void onProgressChanged(Tab tab);

    void onReceivedError(Tab tab, int errorCode, String description);

    boolean shouldOverrideUrlLoading(Tab tab, WebView view, String url);

    void onTabUrlChanged(Tab tab, boolean tabNeedsWebProgress);

    /**
     * Carries the same tab, handler, host and realm that PageDialogsHandler.showHttpAuthentication
     * takes.
     */
    void onReceivedHttpAuthRequest(Tab tab, WebView view, HttpAuthHandler handler, String host, String realm);

    void onDownloadStart(Tab tab, String url, String userAgent, String contentDisposition,
                         String mimetype, String referer, long contentLength);

    void onShowCustomView(Tab tab, View view, int requestedOrientation,
                          WebChromeClient.CustomViewCallback callback);

    /**
     * hideCustomView and getCustomView take no tab, so the implementer tracks a single custom view
     * for all tabs.
     */
    void hideCustomView();

    View getCustomView();

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    /**
     * The two chooser forms differ only in their callback: this one hands back a single Uri, the
     * Lollipop one an array of Uris.
     */
    void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture);

    void openFileChooserLollipop(ValueCallback<Uri[]> filePathCallback, String acceptType, String capture);
}
