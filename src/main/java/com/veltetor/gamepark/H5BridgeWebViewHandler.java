/*
 * Drives a bridged WebView on behalf of a live-task view. Once bindWebView attaches the chrome and
 * page clients, page start, finish, error, title and progress callbacks become progress updates,
 * error-page shows and hides, and ad-blocking hooks. These callbacks share three pieces of state:
 * the current page URL, an error flag set by failures or error-page titles, and whether a page has
 * finished so check mode can be applied. After release every public method becomes a no-op,
 * because the WebView field is nulled.
 */
package com.veltetor.gamepark;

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

import com.veltetor.base.util.IntParser;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.js.adblock.AdBlocker;
import com.veltetor.starunion.download.ProgressChangeListener;
import com.veltetor.starunion.download.widget.StarTitleBar;
import com.veltetor.starunion.livetask.IH5LiveTaskView;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.webframe.UrlOverrideHandler;
import com.veltetor.webview_checkmode.BrowserBridgeWebView;
import com.veltetor.webview_checkmode.BrowserWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 管理WebView的状态，外部需要实例化它，然后绑定待管理的WebView，即可
 */

public class H5BridgeWebViewHandler implements BrowserWebView.OnPageSlideTouchListener, ProgressChangeListener {
    private BrowserBridgeWebView webView;
    private WebViewClient webViewClient;
    private IH5LiveTaskView taskView;
    private AdBlocker adBlocker;
    private UrlOverrideHandler urlHandler;
    private String currentUrl;
    private boolean bridgeEnabled;
    private boolean bridgeInjected = false;
    private boolean hasError;

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (adBlocker != null) {
                adBlocker.onPageProgress(view);
            }
            if (taskView != null) {
                // WebView progress (0 to 100) is multiplied by 10, so 45 percent is reported as
                // 450 on a 0 to 1000 scale. This matches the 1000 sent on finish and error.
                taskView.onProcessChange(newProgress * 10, StarTitleBar.STATE_PROGRESS);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // getOriginalUrl is passed rather than the current URL, so a redirected page is
            // reported under the URL first requested.
            onTitleReceived(title, view.getOriginalUrl());
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, final CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    };

    @Override
    public int getWebViewLoadingProgress() {
        // Uses the same 0 to 1000 scale as the task-view updates; returns 0 when no WebView is
        // bound or after release.
        return webView != null ? webView.getProgress() * 10 : 0;
    }

    /**
     * context must be an Activity, since it is cast for the URL handler. The check mode setting is
     * read once here; later changes arrive only through setBridgeEnabled. The StarTitleBar
     * registration is undone in release.
     */
    public H5BridgeWebViewHandler(Context context, IH5LiveTaskView taskView) {
        this.taskView = taskView;
        this.adBlocker = new AdBlocker();
        this.urlHandler = new UrlOverrideHandler((Activity) context);
        this.bridgeEnabled = BrowserSettings.getInstance().isCheckModeEnabled();
        StarTitleBar.setProgressListener(this);
    }

    /**
     * A cancelled touch stops parents from intercepting further events, while a new touch lets
     * them intercept again.
     */
    @Override
    public void onWebPageTouchCancel() {
        setDisallowInterceptTouch(true);
    }

    @Override
    public void onWebPageTouchStart(boolean b, MotionEvent motionEvent) {
        setDisallowInterceptTouch(false);
    }

    @Override
    public void onWebPageTouchOver(MotionEvent motionEvent) {

    }

    @Override
    public void onWebPageTouchMove(MotionEvent motionEvent) {

    }

    /**
     * An error-page title marks the page as failed, which onPageFinished checks before hiding the
     * error page. Any other title clears the flag and is forwarded with the URL.
     */
    private void onTitleReceived(String title, String url) {
        if (IntParser.isErrorPageTitle(title)) {
            if (null != taskView) {
                taskView.showErrorPage();
            }
            hasError = true;
        } else {
            if (null != taskView) {
                taskView.onReceiveTitle(title, url);
            }
            hasError = false;
        }
    }

    /**
     * 应用设置
     */
    private void applyBridgeState() {
        // Check mode reaches the WebView only after the first page has finished, because
        // bridgeInjected stays false until then and is never reset. Calls from page start and
        // resource loads before that do nothing.
        if (webView != null && bridgeInjected) {
            webView.setCheckMode(bridgeEnabled);
        }
    }

    public void reloadWebView() {
        if (null != webView) {
            webView.reload();
        }
    }

    public void reloadPage() {
        if (null != webView) {
            webView.reload();
        }
    }

    private void handleOverrideUrl(WebView view, String url, boolean isOverride) {
        if (null != taskView) {
            taskView.handlerOverrideUrlLoading(view, url, isOverride);
        }
    }

    /**
     * Order matters here. The error flag left by handleReceivedError or an error title decides
     * whether the error page is hidden. bridgeInjected must be set before applyBridgeState, or the
     * check mode would be skipped.
     */
    private void onPageFinished(WebView view, String url) {
        if (webView == null) {
            return;
        }
        if (adBlocker != null) {
            adBlocker.onPageFinished(view);
        }
        if (taskView != null && !hasError) {
            taskView.hideErrorPage();
        }
        bridgeInjected = true;
        applyBridgeState();
        if (taskView != null) {
            taskView.onProcessChange(1000, StarTitleBar.STATE_FINISH);
        }
    }

    private void handlePageStarted(String url) {
        // With no network the error page is shown and the method returns early, leaving
        // currentUrl, the error flag, the ad blocker and progress untouched.
        if (!NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication())) {
            if (null != taskView) {
                taskView.showErrorPage();
            }
            return;
        }
        // currentUrl is later passed to the ad blocker as the page context for every intercepted
        // resource request.
        currentUrl = url;
        hasError = false;
        applyBridgeState();
        if (adBlocker != null) {
            adBlocker.onPageStarted(url);
        }
        if (taskView != null) {
            taskView.onProcessChange(1, StarTitleBar.STATE_START);
        }
    }

    private void handleReceivedError(int errorCode, String url) {
        hasError = true;

        if (null != webView) {
            // Image loading is reset to follow the no-image mode setting, inverted: with no-image
            // mode on, images are not loaded automatically.
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                settings.setLoadsImagesAutomatically(!BrowserSettings.getInstance().isNoImageMode());
            }
        }
        if (null != taskView) {
            taskView.showErrorPage();
        }
        if (null != taskView) {
            taskView.onProcessChange(1000, StarTitleBar.STATE_ERROR);
        }
    }

    /**
     * Returns true when the WebView had history and stepped back, so the caller need not handle
     * the back press. Returns false otherwise, including when no WebView is bound.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void setBridgeEnabled(boolean enabled) {
        bridgeEnabled = enabled;
        applyBridgeState();
    }

    public void setDisallowInterceptTouch(boolean disallow) {
        if (null != webView) {
            webView.getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public void loadUrl(String url){
        if(null != webView){
            webView.loadUrl(url);
        }
    }


    public void callJsHandler(String handler ,String data){
        if(null != webView){
            // The page's reply is only logged; callers get no result.
            webView.callHandler(handler, data, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    LogUtil.d("BridgeWebViewHandler", data);
                }
            });
        }
    }

    @SuppressLint("AddJavascriptInterface")
    public void bindWebView(BrowserBridgeWebView webView) {
        this.webView = webView;
        this.webView.setWebChromeClient(webChromeClient);

        webViewClient = new BridgeWebViewClient(this.webView) {

            @Override
            protected void onCustomPageFinishd(WebView webView, String url) {
                super.onCustomPageFinishd(webView, url);
                H5BridgeWebViewHandler.this.onPageFinished(webView, url);
            }

            @Override
            protected boolean onCustomShouldOverrideUrlLoading(String url) {
                // The WebResourceRequest overload below exists only from API 21, so on older
                // versions overrides are reported here with isOverride true. Newer versions report
                // gesture-started requests there with isOverride false.
                if (Build.VERSION.SDK_INT < 21) {
                    handleOverrideUrl(H5BridgeWebViewHandler.this.webView, url, true);
                }

                // The result comes only from the URL handler, whatever the task view does with the
                // URL.
                return urlHandler.handleUrl(null, H5BridgeWebViewHandler.this.webView, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                applyBridgeState();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                handlePageStarted(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleReceivedError(errorCode, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load; the super method is not called.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (request != null) {
                        final Uri url = request.getUrl();
                        // Only requests carrying a user gesture are reported, which filters out
                        // resources the page loads by itself.
                        if (url != null && request.hasGesture()) {
                            final String urlStr = url.toString();
                            handleOverrideUrl(view, urlStr, false);
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Every request by URL goes to the ad blocker, with currentUrl as the page
                // context. A null return lets the WebView load the resource normally.
                if (adBlocker != null) {
                    return adBlocker.interceptRequest(view, url, currentUrl, null);
                } else {
                    return null;
                }
            }


        };
        this.webView.setWebViewClient(webViewClient);
        this.webView.setPageSlideTouchListener(this);
    }

    /**
     * Destroys the WebView and nulls the field, which turns every later call into a no-op through
     * the null checks. The StarTitleBar listener is cleared even when nothing was bound.
     */
    public void release() {
        if (webView != null) {
            webView.removeAllViews();
            webView.freeMemory();
            webView.destroy();
            webView = null;
        }
        StarTitleBar.clearListener();
    }

    public void setVisibility(int visibility){
        if(null != webView){
            webView.setVisibility(visibility);
        }
    }
}
