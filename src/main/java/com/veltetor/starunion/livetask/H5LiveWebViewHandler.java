/*
 * Drives a BrowserWebView for the live task page by installing its own WebViewClient and
 * WebChromeClient. Their callbacks become error-page, title, progress and link notifications on
 * IH5LiveTaskView, and every request and page event also goes through an AdBlocker. Progress is
 * reported on a 0 to 1000 scale, and the handler registers itself as the StarTitleBar progress
 * listener so the title bar can poll the same value. Call attachWebView before the other methods;
 * until then, and after destroy, they do nothing. hasLoadError and currentUrl are state shared by
 * the page-start, error, title and finish callbacks.
 */
package com.veltetor.starunion.livetask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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

import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.IntParser;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.js.adblock.AdBlocker;
import com.veltetor.starunion.download.ProgressChangeListener;
import com.veltetor.starunion.download.widget.StarTitleBar;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.webframe.UrlOverrideHandler;
import com.veltetor.webview_checkmode.BrowserWebView;

/**
 * H5直播任务WebView事件处理
 */

public class H5LiveWebViewHandler implements BrowserWebView.OnPageSlideTouchListener, ProgressChangeListener {

    private UrlOverrideHandler urlOverrideHandler;
    private IH5LiveTaskView taskView;
    private BrowserWebView webView;
    private boolean pageSlideEnabled;
    private boolean hasLoadError;
    private AdBlocker adBlocker;
    private String currentUrl;
    /**
     * No method here changes it, so applySettings depends only on a WebView being attached.
     */
    private boolean needsSettingsApply = true;

    public H5LiveWebViewHandler(Context ctx, IH5LiveTaskView taskView) {
        this.taskView = taskView;
        this.adBlocker = new AdBlocker();
        // ctx must be an Activity, otherwise the cast throws ClassCastException.
        urlOverrideHandler = new UrlOverrideHandler((Activity) ctx);
        pageSlideEnabled = BrowserSettings.getInstance().isPageSlideEnabled();
        // Static registration; destroy clears it again.
        StarTitleBar.setProgressListener(this);
    }

    @Override
    public int getWebViewLoadingProgress() {
        if (webView != null) {
            // WebView progress runs 0 to 100, so 45 percent reports 450, matching the 1000 sent
            // when a page finishes.
            return webView.getProgress() * 10;
        }
        return 0;
    }

    @Override
    public void onWebPageTouchCancel() {
        // A cancelled touch stops the parent from intercepting, while a new touch lets it
        // intercept again.
        requestDisallowIntercept(true);
    }

    @Override
    public void onWebPageTouchStart(boolean bTabOpened, MotionEvent event) {
        requestDisallowIntercept(false);
    }

    @Override
    public void onWebPageTouchOver(MotionEvent event) {

    }

    @Override
    public void onWebPageTouchMove(MotionEvent event) {

    }

    /**
     * 加载网页
     *
     * @param url
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 绑定WebView并设置回调
     */
    @SuppressLint("AddJavascriptInterface")
    public void attachWebView(BrowserWebView view) {
        // The view is kept only here, so loadUrl, reload and goBack work only after this call.
        webView = view;
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setPageSlideTouchListener(this);
    }

    /**
     * 刷新
     */
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * 请求父控件不拦截触摸事件
     *
     * @param disallow 阻止拦截
     */
    public void requestDisallowIntercept(boolean disallow) {
        if (webView != null) {
            webView.getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public void setPageSlideEnabled(boolean enabled) {
        pageSlideEnabled = enabled;
        // Takes effect at once if a WebView is attached, and is reapplied on every page start,
        // loaded resource and page finish.
        applySettings();
    }

    private void applySettings() {
        if (webView != null && needsSettingsApply) {
            webView.setPageSlideEnabled(pageSlideEnabled);
        }
    }

    public void setWebViewVisibility(int visibility) {
        if (webView != null) {
            webView.setVisibility(visibility);
        }
    }

    /**
     * 返回
     *
     * @return true已拦截
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        if (webView != null) {
            // Child views and caches go first, then the WebView itself; nulling the field turns
            // every later call into a no-op.
            webView.removeAllViews();
            webView.freeMemory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        StarTitleBar.clearListener();
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Reapplying on each resource keeps the page-slide setting in place while a page
            // loads.
            applySettings();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            handlePageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            handlePageStart(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            handleReceivedError(errorCode, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//低于5.0的版本在此监听页面跳转
                notifyUrlOverride(view, url, true);
            }

            // On Lollipop and later the click notification comes instead from
            // shouldInterceptRequest, with handler false. Loading is overridden when
            // UrlOverrideHandler claims the URL, otherwise the default WebViewClient answer is
            // used.
            return urlOverrideHandler.shouldOverrideUrlLoading(null, view, url) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // currentUrl, set when a page starts, tells the blocker which page issued the request;
            // with no blocker the request loads normally.
            return adBlocker != null ? adBlocker.shouldInterceptRequest(view, url, currentUrl, null) : null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null) {
                Uri uri = request.getUrl();
                // Only requests tied to a user gesture count as clicks, so resources loading on
                // their own are not reported.
                if (uri != null && request.hasGesture()) {
                    notifyUrlOverride(view, uri.toString(), false);
                }
            }
            // The default implementation forwards to the String overload above, so ad blocking
            // still applies to these requests.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// 证书校验失败时不继续加载
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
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
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (adBlocker != null) {
                adBlocker.onProgressChanged(view);
            }
            if (taskView != null) {
                // Same 0 to 1000 scale as getWebViewLoadingProgress: 60 percent is sent as 600.
                taskView.onProcessChange(newProgress * 10, StarTitleBar.STATE_PROGRESS);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The original URL is used rather than the current one, so a redirected page reports
            // the address first requested.
            handleReceivedTitle(title, view.getOriginalUrl());
        }
    };

    private void notifyUrlOverride(WebView view, String url, boolean handler) {
        if (taskView != null) {
            // handler is true when the URL came from shouldOverrideUrlLoading and false when it
            // came from a gesture-tied request.
            taskView.handlerOverrideUrlLoading(view, url, handler);
        }
    }

    private void handlePageFinished(WebView view, String url) {
        // Skips everything once the handler has been destroyed.
        if (webView == null) {
            return;
        }
        if (adBlocker != null) {
            adBlocker.onPageFinished(view);
        }
        if (taskView != null && !hasLoadError) {//加载出错时保留错误页
            taskView.hideErrorPage();
        }
        applySettings();
        if (taskView != null) {
            // Reports the full 1000 with the finish state, even when an error page is showing.
            taskView.onProcessChange(1000, StarTitleBar.STATE_FINISH);
        }
    }

    private void handlePageStart(String url) {
        // With no network the error page is shown and the load is not recorded: currentUrl,
        // hasLoadError and progress keep their previous values.
        if (!NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication())) {
            if (taskView != null) {
                taskView.showErrorPage();
            }
            return;
        }
        currentUrl = url;
        // Cleared per page so an error from the previous page no longer keeps the error page up
        // when this one finishes.
        hasLoadError = false;
        applySettings();
        if (adBlocker != null) {
            adBlocker.onPageStarted(url);
        }
        if (taskView != null) {
            taskView.onProcessChange(1, StarTitleBar.STATE_START);
        }
    }

    private void handleReceivedError(int errorCode, String failingUrl) {
        // Set first so that a later handlePageFinished for this load leaves the error page
        // visible.
        hasLoadError = true;
        // 按无图模式设置图片加载
        if (null != webView) {
            WebSettings settings = webView.getSettings();
            if (null != settings) {
                settings.setLoadsImagesAutomatically(!BrowserSettings.getInstance().isNoImageMode());
            }
        }
        if (taskView != null) {
            taskView.showErrorPage();
        }
        if (taskView != null) {
            // Progress jumps to 1000 so the bar ends in the error state.
            taskView.onProcessChange(1000, StarTitleBar.STATE_ERROR);
        }
    }

    private void handleReceivedTitle(String title, String url) {
        // A title recognized as an error page counts as a load error even if no error callback
        // fired; a normal title clears the flag again.
        if (IntParser.isErrorTitle(title)) {
            if (taskView != null) {
                taskView.showErrorPage();
            }
            hasLoadError = true;
        } else {
            if (taskView != null) {
                taskView.onReceiveTitle(title, url);
            }
            hasLoadError = false;
        }
    }
}
