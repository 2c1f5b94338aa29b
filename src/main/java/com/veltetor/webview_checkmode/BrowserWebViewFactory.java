package com.veltetor.webview_checkmode;

import android.content.Context;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.syrilin.js.AdBlockApiForJs;
import com.veltetor.module.novel.NovelJsCallback;
import com.veltetor.videosupport.VideoBridge;
import com.veltetor.webframe.BrowserSettings;

/**
 * Builds tab WebViews with the browser's settings applied; the settings stay managed by
 * {@link BrowserSettings} until the WebView is destroyed.
 */
public class BrowserWebViewFactory implements WebViewFactory {

    private final Context context;

    public BrowserWebViewFactory(Context context) {
        this.context = context;
        // The Controller syncs cookies through CookieSyncManager, which needs its instance first.
        CookieSyncManager.createInstance(context.getApplicationContext());
    }

    @Override
    public BrowserWebView createWebView(boolean privateBrowsing) {
        BrowserWebView webView = new BrowserWebView(context);
        initWebViewSettings(webView, privateBrowsing);
        // A tab page's video script opens the browser's player through this bridge.
        webView.addJavascriptInterface(new VideoBridge(context, webView), VideoBridge.videoBridgeName);
        return webView;
    }

    protected void initWebViewSettings(BrowserWebView webView, boolean privateBrowsing) {
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setLongClickable(true);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setCacheMode(privateBrowsing ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        WebViewCompat.disableFileUniversalAccess(settings);
        WebViewCompat.disableMixedContent(settings);
        WebViewCompat.enableSmoothTransition(settings);
        BrowserSettings.getInstance().startManagingSettings(settings);
        webView.setNightMode(BrowserSettings.getInstance().isNightMode());
        // The element-hiding script the ad block injects logs and reports its count to "zteAdb".
        webView.addJavascriptInterface(new AdBlockApiForJs(webView), AdBlockApiForJs.JS_INTERFACE_NAME);
        // The novel site's reader asks for the user and signs in through "NovelCallback2345"; other
        // sites' pages get no answer.
        webView.addJavascriptInterface(new NovelJsCallback(context, webView), NovelJsCallback.NOVEL_CALL_BACK);
    }
}
