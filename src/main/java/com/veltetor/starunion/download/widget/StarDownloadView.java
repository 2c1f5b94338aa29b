/*
 * Connects a BrowserWebView to the surrounding page view (IStarUnionView) and to the progress bar
 * in StarTitleBar. bindWebView installs the page and chrome clients. Their callbacks pass page
 * start, finish, title and error events to private handlers. These handlers flip hasError, show or
 * hide the error page, reapply night mode and report progress on a 0–1000 scale. The constructor
 * registers this object as StarTitleBar's static progress listener, so the bar polls
 * getWebViewLoadingProgress while it animates. destroy tears the web view down and clears that
 * static listener. bindWebView must run before loadUrl can load anything, because every web view
 * use is guarded by a null check.
 */
package com.veltetor.starunion.download.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.IntParser;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.downloadprovider.downloads.DownloadManager;
import com.veltetor.js.OperaStub;
import com.veltetor.js.adblock.AdBlocker;
import com.veltetor.starunion.download.IStarUnionView;
import com.veltetor.starunion.download.ProgressChangeListener;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.webframe.UrlOverrideHandler;
import com.veltetor.webview_checkmode.BrowserWebView;

public class StarDownloadView implements BrowserWebView.OnPageSlideTouchListener,ProgressChangeListener {
    /**
     * Stays null until bindWebView and becomes null again after destroy, so each use checks for
     * null.
     */
    private BrowserWebView webView;
    /**
     * Set by an error title or a load error and cleared when a page starts. onPageLoaded reads it
     * to decide whether the error page may be hidden.
     */
    private boolean hasError;
    /**
     * The most recently started page URL. The ad blocker receives it as the page context for each
     * intercepted request.
     */
    private String url;
    private boolean nightMode;
    /**
     * Stays false until setNightMode is first called, so applyNightMode does nothing for the
     * starting nightMode value read from settings.
     */
    private boolean needsRefresh = false;
    private AdBlocker adBlocker;
    private UrlOverrideHandler navigationHandler;
    private String startUrl;
    private Handler handler;
    /**
     * Chooses which tracking branch loadUrl takes.
     */
    private final String pageType;
    private IStarUnionView unionView;

    @Override
    public int getWebViewLoadingProgress() {
        // WebView progress runs 0–100 and is scaled to the bar's 0–1000 range, so 45 becomes 450.
        // Without a web view it reports 0.
        return webView != null ? webView.getProgress() * 10 : 0;
    }

    /**
     * Page-level callbacks, each passed to the matching private handler below.
     */
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            handlePageStarted(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageLoaded(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            handleReceivedError(errorCode,failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Night mode is reapplied on every loaded resource, not just at page start and finish.
            applyNightMode();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returning null lets the WebView fetch the resource itself. The ad blocker can
            // instead return its own response to replace the request.
            return adBlocker != null ? adBlocker.interceptRequest(view, url, StarDownloadView.this.url, null) : null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The handler runs only for its side effects. The value returned to the WebView comes
            // from the default implementation.
            navigationHandler.overrideUrlLoading(null, view, url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    };


    private final WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (adBlocker != null){
                adBlocker.onProgressChanged(view);
            }
            if (unionView!=null){
                // Scales 0–100 to the bar's 0–1000 range, so 70 is reported as 700 with
                // STATE_PROGRESS.
                unionView.onProcessChange(newProgress * 10, StarTitleBar.STATE_PROGRESS);
            }
        }



        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            handleReceivedTitle(title);
        }
    };

    private void handleReceivedTitle(String title){
        // A title recognised as an error page shows the error view and marks the load as failed.
        // Any other title clears the flag, which lets onPageLoaded hide the error view.
        if(IntParser.isErrorTitle(title))
        {//错误页面
            this.unionView.showErrorPage();
            hasError = true;
        }
        else
            hasError = false;
    }

    private void handlePageStarted(String url){
        // Without a network the error page is shown and the method returns early. In that case
        // url, hasError, the ad blocker and the progress start are all left untouched.
        if (!NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication())) {
            unionView.showErrorPage();
            return;
        }
        this.url = url;
        hasError = false;
        applyNightMode();
        if (adBlocker != null) adBlocker.onPageStarted(url);
        if (unionView!=null){
            // The constant STATE_START (1) is passed as both the progress value and the state.
            unionView.onProcessChange(StarTitleBar.STATE_START,StarTitleBar.STATE_START);
        }
    }

    private void onPageLoaded(WebView view, String url) {
        if (adBlocker != null) adBlocker.onPageFinished(view);
        // The error view is hidden only if no error title or load error was seen during this load.
        if (!hasError) {
            unionView.hideErrorPage();
        }
        applyNightMode();

            if (webView != null) {
                // Injects OperaStub's script into every finished page, then reports the full value
                // 1000 as finished.
                webView.loadUrl("javascript:" + OperaStub.getJs());
                if (unionView!=null) {
                    unionView.onProcessChange(1000,StarTitleBar.STATE_FINISH);
                }
            }

    }

    private void applyNightMode(){
        // Both a bound web view and an earlier setNightMode call are required.
        if (webView != null && needsRefresh) {
            webView.setCheckMode(nightMode);
        }
    }


    private void handleReceivedError(int errorCode,String failingUrl){
        hasError = true;
        if (webView != null) {
            final WebSettings webSettings = webView.getSettings();
            if (webSettings != null) {
                // After an error, image loading is reset to follow the global no-image setting.
                webSettings.setLoadsImagesAutomatically(!BrowserSettings.getInstance().isNoImageMode());
            }
        }
        unionView.showErrorPage();
        if (unionView!=null){
            // Reports 1000 with STATE_ERROR so the bar can finish.
            unionView.onProcessChange(1000,StarTitleBar.STATE_ERROR);
        }

    }


    /**
     * context is cast to Activity, so any other Context fails with ClassCastException. The
     * progress listener is static, so the most recently constructed instance is the one
     * StarTitleBar polls.
     */
    public StarDownloadView( Context context,String startUrl,String pageType, IStarUnionView unionView ) {
        this.unionView = unionView;
        adBlocker = new AdBlocker();
        navigationHandler = new UrlOverrideHandler((Activity) context);
        nightMode = BrowserSettings.getInstance().isNightMode();
        StarTitleBar.setProgressListener(this);
        this.pageType = pageType;

        this.startUrl = startUrl;
        handler = new Handler();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // From here on needsRefresh stays true, so later page events keep reapplying nightMode.
        needsRefresh = true;
        applyNightMode();
    }

    @Override
    public void onWebPageTouchStart(boolean isTop, MotionEvent event) {
        // Passing false lets the parent intercept touches again once a touch starts on the page.
        setInterceptTouch(false);
    }

    @Override
    public void onWebPageTouchOver(MotionEvent event) {
    }

    @Override
    public void onWebPageTouchMove(MotionEvent event) {
    }

    @Override
    public void onWebPageTouchCancel() {
        // On cancel, true is passed, so the parent is told not to intercept.
        setInterceptTouch(true);
    }

    @SuppressLint("AddJavascriptInterface")
    public void bindWebView(BrowserWebView webView) {
        this.webView = webView;
        this.webView.setWebChromeClient(chromeClient);
        this.webView.setWebViewClient(webViewClient);
        this.webView.setPageSlideTouchListener(this);

    }

    public void setWebViewVisibility(int visibility){
        if (webView!=null){webView.setVisibility(visibility);}
    }

    public void destroy() {
        // The web view is cleared, has its memory freed, has its cache emptied (including disk
        // files) and is destroyed in that order, then the reference is dropped. After that,
        // loadUrl and the other calls do nothing.
        if (webView != null) {
            webView.removeAllViews();
            webView.freeMemory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        // These cleanups are global: every DownloadManager listener is removed and StarTitleBar
        // loses its static progress source.
        DownloadManager.getInstance().removeAllListeners();
        StarTitleBar.clearListener();
    }

    /**
     * Tracking runs even when no web view is bound, chosen by pageType.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
        //一些埋点统计
        if(TextUtils.equals(pageType,"h5_draw")){//抽奖
            TJUtils.trackEvent(new String[]{});
        }else if(TextUtils.equals(pageType,"h5_invite")){//邀请
            TJUtils.trackEvent(new String[]{});
        }
    }

    public void setInterceptTouch(boolean intercept) {
        if (webView != null) {
            // Passing true stops the parent from intercepting, and false lets it intercept. The
            // web view must be attached to a parent here.
            webView.getParent().requestDisallowInterceptTouchEvent(intercept);
        }
    }

}
