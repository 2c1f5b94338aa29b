/*
 * Implements the tab callback for a controller that holds only the application context and
 * otherwise does almost nothing. Its one real behavior clears a WebView's back history when a page
 * starts and when a tab becomes ready, so no back entries build up from loading. All other
 * callbacks are empty or return null or false, which declines key handling, URL overriding and
 * load interception.
 */
package com.veltetor.webframe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.veltetor.webframe.callback.WebTabCallback;
import com.veltetor.webview_checkmode.WebViewCheckMode;

public class PreloadController implements WebTabCallback {
    private Context appContext;

    public PreloadController(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held by this controller.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public Context getAppContext() {
        return this.appContext;
    }

    @Override
    public Activity getActivity() {
        // Returns no Activity; getTabManager, getWebViewCheckMode and getLoadingView likewise
        // return null, so callers must handle null.
        return null;
    }

    @Override
    public TabManager getTabManager() {
        return null;
    }

    @Override
    public WebViewCheckMode getWebViewCheckMode() {
        return null;
    }

    @Override
    public void onWebViewCreated(Tab tab, WebView webView) {
    }

    @Override
    public void onTabCreated(Tab tab) {
    }

    @Override
    public void onPageStarted(Tab tab, WebView webView, Bitmap bitmap) {
        if (webView != null) {
            // Clearing at each page start means earlier pages of the load cannot be reached by
            // going back.
            webView.clearHistory();
        }
    }

    @Override
    public void onTabReady(Tab tab) {
        // A null tab, or a tab without a WebView, is ignored.
        if (tab == null) {
            return;
        }
        WebView webView = tab.getWebView();
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void onTabUpdated(Tab tab) {
    }

    @Override
    public void onTabFocused(Tab tab) {
    }

    @Override
    public void onTabStarted(Tab tab) {
    }

    @Override
    public void onTabStopped(Tab tab) {
    }

    @Override
    public void onTabResumed(Tab tab) {
    }

    @Override
    public void onTabPaused(Tab tab) {
    }

    @Override
    public void onTabOpened(Tab tab) {
    }

    @Override
    public void onTabClosed() {
    }

    @Override
    public void onTabDestroyed(Tab tab) {
    }

    @Override
    public void onReceivedTitle(Tab tab, WebView webView, String str) {
    }

    @Override
    public void onFavicon(Tab tab, WebView webView, Bitmap bitmap) {
    }

    @Override
    public boolean shouldInterceptLoad(Tab tab, WebView webView, String str) {
        // Returning false lets every load proceed without interception.
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(Tab tab) {
        return false;
    }

    @Override
    public void onReceivedError(Tab tab, int i, String str) {
    }

    @Override
    public boolean onKeyDown(KeyEvent keyEvent) {
        // False leaves key events unhandled by this controller, for both key down and key up.
        return false;
    }

    @Override
    public boolean onKeyUp(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onHttpAuthRequest(Tab tab, WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
    }

    @Override
    public void onTabsChanged() {
    }

    @Override
    public boolean canGoBack() {
        // Reports no back history regardless of the WebView's state, in line with the history
        // clearing above.
        return false;
    }

    @Override
    public boolean isLoading() {
        // Always reports not loading, even while a page is in progress.
        return false;
    }

    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String str, String str2) {
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> valueCallback, String str, String str2) {
    }

    @Override
    public void onFullscreenChanged(Tab tab, boolean z) {
    }

    @Override
    public void onShowCustomView(Tab tab, View view, int i, WebChromeClient.CustomViewCallback customViewCallback) {
    }

    @Override
    public void onDownloadStart(Tab tab, String str, String str2, String str3, String str4, String str5, long j) {
    }
}
