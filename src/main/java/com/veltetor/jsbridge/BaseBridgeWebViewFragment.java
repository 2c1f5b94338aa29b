/*
 * Builds the screen as a frame holding the WebView, with a placeholder on top that starts visible.
 * onViewCreated then wires it up: arguments, the event handler, the bridge handler built on that
 * handler, and a BridgeWebViewClient that forwards load events. pageError decides whether the
 * placeholder is a loading screen or an error screen, and a tap reloads only on the error screen.
 * Resume, pause and hide are reduced to changes of one visibility flag, which are sent to the page
 * as events. The WebView is destroyed with the view, and after that every loading, back and event
 * method returns early.
 */
package com.veltetor.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.usercenter.UserCenterLoginCallBack;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.webview_checkmode.BrowserBridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * 承载 H5 页面（任务中心、我的页等）的 Fragment：一个 BrowserBridgeWebView 加一个占位视图
 * （加载中/出错时盖在网页上，出错时点击重新加载）。
 * <p>
 * 页面经 jsbridge 发来的调用交给 createJsBridge 返回的 CommonBridgeHandler（不指定 handler 名的消息），
 * 需要页面配合的操作和 WebView 加载事件交给 createWebViewClient 返回的 JsBridgeBase。
 * 原生通知页面用 sendJsEvent。
 * <p>
 * 参数：ARG_REMOTE_URL 页面地址，ARG_PAGE_TYPE 页面类型。
 */
public class BaseBridgeWebViewFragment extends BaseFragment {
    private static final String TAG = "BaseBridgeWebView";

    public static final String ARG_REMOTE_URL = "remote_url";
    public static final String ARG_PAGE_TYPE = "pageType";

    /**
     * Null after onDestroyView. The loading, back and event methods check for null first.
     */
    protected BrowserBridgeWebView webView;
    /** 加载中或出错时盖在网页上的视图 */
    protected View placeholderView;
    protected String url;
    protected int pageType;

    protected CommonBridgeHandler jsBridge;
    protected JsBridgeBase webViewClientHandler;

    /**
     * True from a load error until the next page start or loadUrl. While true, the placeholder
     * stays up as a tappable error screen.
     */
    private boolean pageError;
    /**
     * Set through setInterceptBack. While true, the back key is sent to the page instead of
     * navigating.
     */
    private boolean interceptBack;
    /**
     * Only stored and read back through setRefreshEnabled and isRefreshEnabled here.
     */
    private boolean refreshEnabled;
    /**
     * The last visibility sent to the page. Repeated lifecycle calls with the same visibility send
     * nothing.
     */
    private boolean visibleToUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The WebView is added first and the placeholder last, so the placeholder draws on top.
        // Because it starts visible, it covers the page until the first load finishes.
        FrameLayout root = new FrameLayout(inflater.getContext());
        webView = createWebView(inflater.getContext());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout placeholder = new FrameLayout(inflater.getContext());
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        placeholder.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // Taps during loading do nothing. Only the error screen reloads, and it uses the stored
        // url.
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageError) {
                    reloadContent();
                }
            }
        });
        placeholderView = placeholder;
        root.addView(placeholderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first, so url and pageType are set before the handlers and the first
        // load use them.
        readArguments();
        // Must come before createJsBridge, because the default createJsBridge passes this handler
        // to BaseJsBridge. If it were still null there, BaseJsBridge would fall back to a bare
        // JsBridgeBase.
        webViewClientHandler = createWebViewClient();
        jsBridge = createJsBridge();
        // Messages sent without a handler name go to jsBridge.
        webView.setDefaultHandler(jsBridge);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new page start clears the last error, so a reload that succeeds can hide the
                // placeholder when it finishes.
                pageError = false;
                if (webViewClientHandler != null) {
                    webViewClientHandler.onPageStarted(view, url, favicon);
                }
            }

            @Override
            protected void onCustomPageFinishd(WebView view, String url) {
                super.onCustomPageFinishd(view, url);
                if (webViewClientHandler != null) {
                    webViewClientHandler.onPageFinished(view, url);
                }
                // Called after the handler. It hides the placeholder unless an error was seen
                // during this load.
                BaseBridgeWebViewFragment.this.onPageFinished();
            }

            @Override
            protected boolean onCustomShouldOverrideUrlLoading(String url) {
                // With no handler, every url is left to the WebView.
                return webViewClientHandler != null && webViewClientHandler.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (webViewClientHandler != null) {
                    webViewClientHandler.onReceivedError(view, errorCode, description, failingUrl);
                }
                // Called after the handler, so the placeholder becomes the error screen whatever
                // the handler did.
                showError();
            }
        });
        // Subclass hooks run after the client is set and before the first load.
        registerListeners();
        onFragmentStart();
        // If a subclass's createWebView hands in a WebView already showing this url, loading is
        // skipped and only the placeholder is hidden. An empty url never matches, so it goes to
        // loadUrl, which shows the error screen.
        if (!TextUtils.isEmpty(url) && TextUtils.equals(url, webView.getUrl())) {
            // A page loaded in advance is shown as it is.
            onPageFinished();
        } else {
            loadUrl(url);
        }
    }

    /** The page's WebView; subclasses may hand in one that already holds the page. */
    protected BrowserBridgeWebView createWebView(Context context) {
        // A new WebView starts with no url, so the default path always loads.
        return new BrowserBridgeWebView(context);
    }

    /** 读取参数；子类可覆盖以读取更多参数（需调用 super） */
    protected void readArguments() {
        Bundle args = getArguments();
        // With no arguments, url stays null and pageType stays 0. A missing page type also reads
        // as 0.
        if (args != null) {
            url = args.getString(ARG_REMOTE_URL);
            pageType = args.getInt(ARG_PAGE_TYPE);
        }
    }

    /** 处理页面 jsbridge 调用的 handler，默认只处理公共方法 */
    protected CommonBridgeHandler createJsBridge() {
        // The bridge shares the event handler, so page calls reach the same object that sees load
        // events.
        return new CommonBridgeHandler(new BaseJsBridge(webViewClientHandler));
    }

    /** 页面端操作和加载事件的处理者 */
    protected JsBridgeBase createWebViewClient() {
        return new JsBridgeViewHandler(this);
    }

    protected BrowserBridgeWebView getWebView() {
        return webView;
    }

    protected void registerListeners() {
    }

    protected void unregisterListeners() {
    }

    protected void onFragmentStart() {
    }

    protected void onPageStartedHook() {
    }

    protected void onPageResumedHook() {
    }

    protected void onFragmentDestroyHook() {
    }

    /** 页面展示统计 */
    protected void reportPageShow() {
        LogUtil.d(TAG, "page show: " + url);
    }

    /** 夜间模式改变时通知页面；子类决定发送的事件 */
    protected void notifyNightModeChanged(boolean isNightMode) {
    }

    /** 网页是否可见（已显示且没有被占位视图盖住） */
    public boolean isWebViewVisible() {
        // Example: with the WebView shown but the placeholder still up during loading, this gives
        // false. After onPageFinished hides the placeholder, it gives true.
        return webView != null && webView.isShown() && (placeholderView == null || !placeholderView.isShown());
    }

    // ---------------------------------------------------------------- 加载

    /**
     * 加载 url；没有网络或地址为空时显示出错占位。
     */
    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        // Either case shows the error screen without changing this.url. Example: after a
        // successful load of "a", calling loadUrl("b") while offline keeps url as "a", so a tap
        // retries "a".
        if (TextUtils.isEmpty(url) || !NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication())) {
            showError();
            return;
        }
        this.url = url;
        // The error is cleared and the loading screen shown before the load starts, so an
        // onReceivedError during the load can still switch to the error screen.
        pageError = false;
        showPlaceholder(true);
        onPageStartedHook();
        webView.loadUrl(url);
    }

    /** 页面加载完成 */
    public void onPageFinished() {
        // Keeps the error screen up when this load failed; otherwise hides the placeholder.
        if (!pageError) {
            showPlaceholder(false);
        }
    }

    private void showError() {
        pageError = true;
        showPlaceholder(true);
    }

    public boolean isPageError() {
        return pageError;
    }

    private void showPlaceholder(boolean show) {
        if (placeholderView != null) {
            placeholderView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** 通知页面按需刷新数据 */
    protected void refreshPage() {
        // Sends an empty object as data.
        sendJsEvent(JsBridgeConstants.JSX_NOTIFY_TO_REFRESH, new JSONObject());
    }

    /** 重新加载页面 */
    protected void reloadContent() {
        loadUrl(url);
    }

    /**
     * 网页后退
     *
     * @return 是否已后退
     */
    public boolean goBack() {
        // Returns false when the WebView is gone or has no history, so the caller can handle back
        // itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 物理返回键：页面要求拦截时交给页面处理（jsx_backHandle），否则网页后退。
     *
     * @return 是否已处理
     */
    public boolean onBackPressed() {
        // While the page intercepts back, this reports the key as handled even though nothing
        // navigated. The page receives the event instead.
        if (interceptBack) {
            sendJsEvent(JsBridgeConstants.JSX_BACK_HANDLE, new JSONObject());
            return true;
        }
        return goBack();
    }

    /** 向页面发送事件 */
    public void sendJsEvent(String eventName, JSONObject data) {
        if (webView == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        // Null data is sent as an empty string. No response callback is passed, so any reply from
        // the page is not read.
        webView.callHandler(eventName, data == null ? "" : data.toJSONString(), null);
    }

    // ---------------------------------------------------------------- 页面要求的操作

    public void goToLogin() {
        UserCenterManager.getInstance().login(true, new UserCenterLoginCallBack("ld_login_fromH5"));
    }

    public void setInterceptBack(boolean interceptBack) {
        this.interceptBack = interceptBack;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public String getPageType() {
        // Always the normal-web type here.
        return JsBridgeConstants.PAGE_NORMAL_WEB;
    }

    public String getPageFrom() {
        // The numeric page type from the arguments, as text. When none was given, it becomes "0".
        return String.valueOf(pageType);
    }

    // ---------------------------------------------------------------- 可见性

    /** 页面对用户可见性改变；同时通知页面 */
    protected void onVisibilityChanged(boolean isVisible) {
        JSONObject data = new JSONObject();
        data.put(JsBridgeConstants.KEY_VISIBILITY, isVisible);
        sendJsEvent(JsBridgeConstants.JSX_ON_VISIBILITY_CHANGED, data);
        if (isVisible) {
            // A page-show report goes out only when the page becomes visible, once per change.
            reportPageShow();
        }
    }

    private void updateVisibility(boolean visible) {
        // Fires only on a real change. For example, a second onResume, or onPause after
        // onHiddenChanged(true), sends nothing more.
        if (visibleToUser != visible) {
            visibleToUser = visible;
            onVisibilityChanged(visible);
        }
    }

    @Override
    public void setNightMode(Boolean nightMode) {
        // Compared before super updates this.nightMode. Null counts as off, so passing null while
        // already off sends nothing.
        boolean changed = this.nightMode != (nightMode != null && nightMode);
        super.setNightMode(nightMode);
        if (changed) {
            notifyNightModeChanged(this.nightMode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageResumedHook();
        if (webView != null) {
            webView.onResume();
        }
        // Visible only when not hidden and the user-visible hint is set. A fragment that is
        // resumed but hidden stays invisible.
        updateVisibility(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // A paused fragment always counts as invisible.
        updateVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Changes while paused are ignored, because onResume works out visibility again.
        if (isResumed()) {
            updateVisibility(!hidden);
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners and subclass clean-up run while the WebView still exists.
        unregisterListeners();
        onFragmentDestroyHook();
        if (webView != null) {
            // The WebView is removed from its parent before destroy. Clearing the field afterwards
            // makes later calls find no WebView.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
