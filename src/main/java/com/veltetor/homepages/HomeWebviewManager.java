/*
 * Keeps one app-wide bridge WebView that is built and configured when getInstance is first called,
 * then handed out through getWebView and loaded with the preload URL by injectBridge. The view and
 * its client are set up once in the constructor. The client logs page events, cancels loads on
 * certificate errors and clears the shared reference when a load fails. Once the reference is
 * null, getWebView returns null and injectBridge and destroyWebView do nothing. The reference is
 * read and written through synchronized instance methods, so handing out, loading, clearing and
 * destroying never interleave.
 */
package com.veltetor.homepages;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.jsbridge.H5Preloader;
import com.veltetor.utils.AppHelper;
import com.veltetor.webview_checkmode.BrowserBridgeWebView;
import com.veltetor.webview_checkmode.BrowserWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.galdetix.fasth5.SafeWebViewClient;

public class HomeWebviewManager
{
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed manager,
     * not a partly initialised one.
     */
    protected volatile static HomeWebviewManager instance;
    /**
     * Null after destroyWebView, or after a load error clears it; later calls cannot rebuild it,
     * because the constructor runs only once.
     */
    private BrowserBridgeWebView webView = null;

    private static final String TAG = "HomeWebviewManager";

    private HomeWebviewManager()
    {
        // Built on the application context from CompatBrowser, so the view is not tied to any one
        // activity.
        webView = new BrowserBridgeWebView(CompatBrowser.getApplication());
        configureSettings(webView);

        // SafeWebViewClient wraps an anonymous BridgeWebViewClient subclass; each override below
        // calls super, so the bridge's own URL and page handling keep running alongside the
        // logging.
        webView.setWebViewClient(new SafeWebViewClient(new BridgeWebViewClient(webView)
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    LogUtil.d(TAG, "onPageFinished : url = " + url);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    LogUtil.d(TAG, "onPageStarted : url = " + url);
                    super.onPageStarted(view, url, favicon);
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
                {
                    super.onReceivedError(view, request, error);
                    // A main-frame load error drops the reference, so getWebView returns null and
                    // injectBridge stops loading.
                    if (request != null && request.isForMainFrame()) {
                        HomeWebviewManager.this.setWebView(null);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    // This older callback carries no request to inspect, so any error reported
                    // here clears the reference unconditionally; the view itself is not destroyed,
                    // only the field is cleared.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    HomeWebviewManager.this.setWebView(null);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
                {
                    LogUtil.d(TAG, "shouldOverrideUrlLoading 1 : url = " +request.getUrl());

                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    LogUtil.d(TAG, "shouldOverrideUrlLoading 2 : url = " + url);
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
                {
                    // super is not called, so the only handling is the cancel below: every
                    // certificate error stops that load.
                    LogUtil.d(TAG, "onReceivedSslError : error info = " + (error != null ? error.toString() : ""));;

                    handler.cancel();
                }

            }
        ));
        webView.setWebChromeClient(new WebChromeClient());
    }

    public static HomeWebviewManager getInstance()
    {
        // The first check avoids taking the lock once the instance exists; the second, inside the
        // lock, stops two racing first callers from each building a WebView.
        if (instance == null) {
            synchronized (HomeWebviewManager.class) {
                if (instance == null) {
                    instance = new HomeWebviewManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setWebView(BrowserBridgeWebView webView)
    {
        this.webView = webView;
    }

    public synchronized BrowserBridgeWebView getWebView()
    {
        // On API 19 (KitKat) and below, callers always get null even though the view exists, so
        // every caller must handle null.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return null;
        }
        return webView;
    }

    public synchronized void injectBridge()
    {
        try {
            // A null reference means the view was destroyed or hit a load error, and nothing is
            // loaded; any exception from loading is printed and swallowed.
            if (webView != null) {
                loadUrlIfChanged(webView, H5Preloader.getPreloadUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void destroyWebView()
    {
        // Child views are removed and the cache is cleared, disk files included because of true,
        // before destroy, since the view cannot be used afterwards; nulling the field makes repeat
        // calls no-ops.
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.freeMemory();
            this.webView.clearCache(true);
            this.webView.destroy();
            this.webView = null;
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(BrowserBridgeWebView mWebView)
    {
        if (mWebView == null) {
            return;
        }
        WebSettings webSettings = mWebView.getSettings();
        if (webSettings == null) {
            return;
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // GBK is used only for pages that do not declare their own character set.
        webSettings.setDefaultTextEncodingName("GBK");

        // Fixing text zoom at 100 percent keeps page text from following the system font-size
        // setting.
        webSettings.setTextZoom(100);

        webSettings.setSupportZoom(false);
        // Wide viewport plus overview mode lays the page out at its declared width, scaled to fit
        // the screen, while user zoom stays off.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Enable file access
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On HTTPS pages, HTTP sub-resources are never loaded; this setting exists only from
            // Lollipop on, hence the check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setBlockNetworkImage(false);
        // The user agent is the WebView's default string passed through
        // AppHelper.buildUrlWithVersion.
        webSettings.setUserAgentString(AppHelper.buildUrlWithVersion(webSettings.getUserAgentString()));

        // Enable third party cookies on Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }

        webSettings.setAppCacheEnabled(true);
        // Enable cache
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // DOM storage and the database API are enabled for page scripts that store data locally.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        mWebView.setClickable(true);

        mWebView.setLongClickable(true);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // A touch start lets the parent intercept again; a cancel forbids it; moves and touch ends
        // change nothing.
        mWebView.setPageSlideTouchListener(new BrowserWebView.OnPageSlideTouchListener() {
            @Override
            public void onWebPageTouchStart(boolean triggerWebViewPageSide, MotionEvent event) {
                mWebView.getParent().requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onWebPageTouchMove(MotionEvent event) {
            }

            @Override
            public void onWebPageTouchOver(MotionEvent event) {
            }

            @Override
            public void onWebPageTouchCancel() {
                mWebView.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
    }

    /**
     * Example: if the view already shows the preload URL, repeated injectBridge calls do not
     * reload it; a different or null current URL triggers loadUrl. An empty preload URL loads
     * nothing.
     */
    private void loadUrlIfChanged(BrowserBridgeWebView tempWebView, String url)
    {
        if (tempWebView == null || TextUtils.isEmpty(url)) {
            return;
        }
        String webViewUrl = tempWebView.getUrl();
        LogUtil.i(TAG, "webUrlLoad,  webViewUrl = " + webViewUrl + ", url = " + url);
        if (!TextUtils.equals(url, webViewUrl)) {
            tempWebView.loadUrl(url);
        }
    }
}
