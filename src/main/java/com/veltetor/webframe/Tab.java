/*
 * Models one browser tab built around a BrowserWebView that is created only when first needed. The
 * constructor restores id, url, title and flags from a saved Bundle and registers the tab with its
 * owner. The first getWebView asks the owner's factory for a view, wires this tab's WebViewClient
 * and WebChromeClient, restores or reloads the saved page and adds the view to the container.
 * Those clients keep the url, title, progress, loading and error fields current and forward each
 * event to the owner listener and the attached event listener. saveState writes the fields back
 * under the same keys. Tabs also form a parent and child tree whose parent id survives saving, and
 * a move to the background pauses the view after capturing a screenshot for the switcher.
 */
package com.veltetor.webframe;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.js.adblock.Adblock;
import com.veltetor.starunion.reward.StarSearchH5RewardPresenter;
import com.veltetor.utils.HomePageUtil;
import com.veltetor.view.ErrorPageView;
import com.veltetor.view.GuideForwardOrBackView;
import com.veltetor.webframe.base.ITab;
import com.veltetor.webview_checkmode.BrowserWebView;
import com.veltetor.webview_checkmode.WebViewFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One browser tab: its BrowserWebView, the page state the bars show (url, title, progress,
 * error), its place in the tab tree and the state saved for restoring it.
 * <p>
 * The WebView is created on first use through the owner's {@link WebViewFactory}; the page events
 * are reported to the owner ({@link ITabOperListener}) and to the attached UI listener.
 */
public class Tab implements ITab {

    /** Told after each navigation whether the tab can go back / forward. */
    public interface OnTabBackForwardListener {
        void onBackForwardChanged(ITab tab, boolean canGoBack, boolean canGoForward);
    }

    /**
     * Bundle keys shared by the constructor and saveState, so a saved tab reads back exactly what
     * it wrote.
     */
    static final String ID = "ID";
    static final String CURRENT_URL = "currentUrl";
    static final String CURRENT_TITLE = "currentTitle";
    static final String PARENT = "parentTab";
    static final String APP_ID = "appid";
    static final String CLOSE_ON_BACK = "closeOnBack";
    static final String LOAD_FROM_TYPE = "loadFromType";
    /**
     * The WebView's own back and forward state is nested under this key as a separate Bundle.
     */
    static final String WEBVIEW_STATE = "webview";

    private final ITabOperListener listener;
    private long id;
    private BrowserWebView webView;
    private ViewGroup webViewContainer;
    private ErrorPageView errorPage;
    private GuideForwardOrBackView guideView;
    private WebUiManager.OnTabEventListener tabEventListener;
    private OnTabBackForwardListener backForwardListener;
    /**
     * The listeners are kept here as well as on the view, so a rebuilt WebView gets them again in
     * setWebView. The contains check in addWebViewScrollChangedListener keeps them unique.
     */
    private final List<BrowserWebView.OnWebViewScrollChanged> scrollListeners = new ArrayList<>();
    /**
     * A new Adblock is made for each WebView, using that view's context.
     */
    private Adblock adblock;

    /**
     * Holds the restore Bundle until the first WebView is built. setWebView then consumes it and
     * sets it to null.
     */
    private Bundle savedState;
    private String url;
    private String originalUrl;
    private String title;
    private Bitmap favicon;
    private int progress;
    private boolean pageLoading;
    private boolean pageLoaded;
    private boolean inForeground;
    private boolean closeOnBack;
    private boolean receivedError;
    private boolean firstPaintDone;
    private boolean disableUrlOverride;
    private boolean nightMode;
    private boolean incognito;
    private int loadFromType;
    private String appId;
    private SourceRecord sourceRecord;
    private HotWordsEntity hotWord;
    private StarSearchH5RewardPresenter rewardPresenter;
    private Bitmap screenshot;
    private byte[] thumbnailData;

    private Tab parent;
    /**
     * -1 means no parent. The id is restored from state before any Tab object is linked as the
     * parent.
     */
    private long parentId = -1;
    private final List<Tab> children = new ArrayList<>();

    public Tab(ITabOperListener listener, Bundle state) {
        this.listener = listener;
        this.savedState = state;
        // An empty Bundle counts as no state, so the tab gets a fresh id like a new one.
        if (state != null && !state.isEmpty()) {
            // A missing ID reads as -1, which the check below treats as "no id".
            id = state.getLong(ID, -1);
            url = state.getString(CURRENT_URL);
            title = state.getString(CURRENT_TITLE);
            appId = state.getString(APP_ID);
            closeOnBack = state.getBoolean(CLOSE_ON_BACK);
            loadFromType = state.getInt(LOAD_FROM_TYPE);
            parentId = state.getLong(PARENT, -1);
        }
        // Restored ids push the shared counter past themselves. For example, restoring id 7 while
        // sNextId is 3 sets sNextId to 8, so nextId never hands out 7 again.
        if (id <= 0) {
            id = nextId();
        } else {
            synchronized (Tab.class) {
                if (sNextId <= id) {
                    sNextId = id + 1;
                }
            }
        }
        // Read once at creation. It decides which kind of WebView the factory builds and whether
        // cookies are accepted while this tab is in front.
        this.incognito = BrowserSettings.getInstance().isPrivateBrowsing();
        if (listener != null) {
            // The owner is told last, once the id and restored fields are set.
            listener.onTabCreated(this);
        }
    }

    /**
     * One counter for all tabs in the process. It starts at 1, so generated ids are positive,
     * which lets the constructor treat an id of 0 or less as missing.
     */
    private static long sNextId = 1;

    private static synchronized long nextId() {
        return sNextId++;
    }

    /** After a preloaded tab is adopted it gets a fresh id, so it does not clash with open tabs. */
    public void refreshIdAfterPreload() {
        id = nextId();
    }

    // ---------------------------------------------------------------- WebView

    @Override
    public BrowserWebView getWebView() {
        // Returns null when there is no listener or factory, so callers must handle a null view.
        if (webView == null && listener != null && listener.getWebViewFactory() != null) {
            setWebView(listener.getWebViewFactory().createWebView(incognito));
        }
        return webView;
    }

    private void setWebView(BrowserWebView view) {
        webView = view;
        if (view == null) {
            return;
        }
        // The clients are set before any saved page is restored or loaded, so that first load
        // already reports its events to this tab.
        view.setWebViewClient(webViewClient);
        view.setWebChromeClient(chromeClient);
        view.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (listener != null) {
                    listener.onDownloadStart(Tab.this, downloadUrl, userAgent, contentDisposition,
                            mimetype, url, contentLength);
                }
                if (tabEventListener != null) {
                    tabEventListener.onDownloadStart(Tab.this, downloadUrl);
                }
            }
        });
        // Night mode and the guide view are applied from the fields, so settings made before the
        // view existed still take effect.
        view.setNightMode(nightMode);
        for (BrowserWebView.OnWebViewScrollChanged l : scrollListeners) {
            view.addScrollChangedListener(l);
        }
        if (guideView != null) {
            view.setPageSlideTouchListener(guideView);
        }
        adblock = new Adblock(view.getContext());
        // Saved WebView history wins over the plain URL. The URL is loaded only when no history
        // was saved.
        if (savedState != null) {
            Bundle webState = savedState.getBundle(WEBVIEW_STATE);
            if (webState != null) {
                view.restoreState(webState);
            } else if (!TextUtils.isEmpty(url)) {
                view.loadUrl(url);
            }
            // The state is consumed here, so a WebView rebuilt later starts blank instead of
            // restoring the same state again.
            savedState = null;
        }
        // Index 0 keeps the WebView beneath the container's other children, such as the error page
        // that addErrorPage appends.
        if (webViewContainer != null && view.getParent() == null) {
            webViewContainer.addView(view, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (listener != null) {
            listener.onWebViewAttached(this, view);
        }
    }

    /** Sub windows are not opened (multiple windows are off), so there is none. */
    public WebView getSubWebView() {
        return null;
    }

    public View getSubViewContainer() {
        return null;
    }

    @Override
    public void setWebViewContainer(ViewGroup container) {
        this.webViewContainer = container;
        if (container != null && webView != null && webView.getParent() == null) {
            container.addView(webView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public ViewGroup getWebViewContainer() {
        return webViewContainer;
    }

    /** Throws the WebView away; the next getWebView builds a new one. */
    void recreateWebView() {
        // The page fields are cleared before the rebuild, so the new WebView starts without the
        // old URL or title.
        if (webView != null) {
            destroyWebView();
        }
        url = null;
        title = null;
        progress = 0;
        receivedError = false;
        getWebView();
    }

    private void destroyWebView() {
        BrowserWebView old = webView;
        // The field is cleared first, so getters called during teardown already see no WebView.
        webView = null;
        if (old != null) {
            old.stopLoading();
            old.clearScrollChangedListeners();
            // The clients are swapped out before destroy, so late callbacks from the dying view no
            // longer update this tab or its listeners.
            old.setWebViewClient(new WebViewClient());
            old.setWebChromeClient(null);
            // The view is detached from its parent before destroy, so no destroyed view is left in
            // the container.
            if (old.getParent() instanceof ViewGroup) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
            old.destroy();
        }
    }

    // ---------------------------------------------------------------- loading

    @Override
    public void loadUrl(String url, Map<String, String> headers, int tabType) {
        // The tab type is recorded before loading, so the owner's callbacks for this load can read
        // it through getLoadFromType.
        this.loadFromType = tabType;
        loadUrl(url, headers);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        // Only null is ignored. An empty string is still passed to the WebView.
        if (url == null) {
            return;
        }
        // getWebView may create the view here. The URL fields are stored even if no view could be
        // made, so reload and saveState still know the address.
        BrowserWebView view = getWebView();
        this.url = url;
        this.originalUrl = url;
        this.receivedError = false;
        removeErrorPage();
        if (view != null) {
            if (headers != null) {
                view.loadUrl(url, headers);
            } else {
                view.loadUrl(url);
            }
        }
        // Reports progress once straight away, which lets the UI refresh before the first chrome
        // callback arrives.
        if (tabEventListener != null && view != null) {
            tabEventListener.onProgressChanged(this);
        }
    }

    @Override
    public void loadJS(String js) {
        BrowserWebView view = getWebView();
        if (view == null || TextUtils.isEmpty(js)) {
            return;
        }
        // For example, "javascript:f()" becomes "f()". On API 19 and later it runs through
        // evaluateJavascript; on older versions the prefix is added back and it is loaded as a
        // URL.
        String script = js.startsWith("javascript:") ? js.substring("javascript:".length()) : js;
        if (Build.VERSION.SDK_INT >= 19) {
            view.evaluateJavascript(script, null);
        } else {
            view.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void reload() {
        removeErrorPage();
        receivedError = false;
        // Without a view, reload falls back to loadUrl, which builds the view and loads the stored
        // URL.
        if (webView != null) {
            webView.reload();
        } else if (!TextUtils.isEmpty(url)) {
            loadUrl(url, null);
        }
    }

    @Override
    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
        // pageLoading is cleared even when there is no view.
        pageLoading = false;
    }

    /** Stops the page when the activity stops. */
    public void stop() {
        stopLoading();
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    @Override
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            removeErrorPage();
            receivedError = false;
            webView.goBack();
        }
    }

    @Override
    public void goForward() {
        if (webView != null && webView.canGoForward()) {
            removeErrorPage();
            receivedError = false;
            webView.goForward();
        }
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return webView != null ? webView.copyBackForwardList() : null;
    }

    /** The current page is one of the WebView's history entries (not a fresh, empty tab). */
    @Override
    public boolean isInBackForwardList() {
        WebBackForwardList list = copyBackForwardList();
        // An empty list or a current index of -1 means no page has been loaded yet.
        return list != null && list.getSize() > 0 && list.getCurrentIndex() >= 0;
    }

    @Override
    public void disableUrlOverridingForLoad() {
        // The flag lasts for one load only, because onPageFinished clears it.
        disableUrlOverride = true;
    }

    public void disableUrlOverride() {
        disableUrlOverridingForLoad();
    }

    private void notifyBackForward() {
        if (backForwardListener != null) {
            backForwardListener.onBackForwardChanged(this, canGoBack(), canGoForward());
        }
    }

    // ---------------------------------------------------------------- clients

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap icon) {
            // Each new page resets the per-load flags. Progress restarts at 0 until
            // onProgressChanged reports.
            pageLoading = true;
            pageLoaded = false;
            firstPaintDone = false;
            url = pageUrl;
            if (view instanceof BrowserWebView) {
                ((BrowserWebView) view).pageUrl = pageUrl;
            }
            // When the WebView reports no original URL, the started URL is used. onReceivedError
            // and refreshFailPage compare against or load this value.
            originalUrl = view.getOriginalUrl() != null ? view.getOriginalUrl() : pageUrl;
            favicon = icon;
            progress = 0;
            // An error page left from the previous load is removed as soon as a new page starts.
            if (receivedError) {
                receivedError = false;
                removeErrorPage();
            }
            if (adblock != null) {
                adblock.onPageStarted(pageUrl);
            }
            if (listener != null) {
                listener.onPageStarted(Tab.this, view, icon);
            }
            if (tabEventListener != null) {
                tabEventListener.onPageStarted(Tab.this);
            }
            notifyBackForward();
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            pageLoading = false;
            pageLoaded = true;
            firstPaintDone = true;
            // The one-load override bypass set by disableUrlOverridingForLoad ends here.
            disableUrlOverride = false;
            url = pageUrl;
            // An empty view title keeps the title received earlier.
            if (!TextUtils.isEmpty(view.getTitle())) {
                title = view.getTitle();
            }
            if (adblock != null) {
                adblock.onPageFinished(view);
            }
            if (listener != null) {
                listener.onTabPageStarted(Tab.this);
                listener.onPageFinished(Tab.this, view, title);
            }
            if (tabEventListener != null) {
                tabEventListener.onPageFinished(Tab.this);
            }
            notifyBackForward();
        }

        @Override
        public void onPageCommitVisible(WebView view, String pageUrl) {
            firstPaintDone = true;
            if (listener != null) {
                listener.onPageCommitted(Tab.this, view, favicon);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
            // Returning false lets the WebView load the URL itself.
            if (disableUrlOverride || listener == null) {
                return false;
            }
            return listener.shouldOverrideUrlLoading(Tab.this, view, newUrl);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String visitedUrl, boolean isReload) {
            // The URL is updated for each history change, including in-page navigations. !isReload
            // tells the owner whether a new entry was made.
            url = visitedUrl;
            if (listener != null) {
                listener.onTabUrlChanged(Tab.this, !isReload);
            }
            notifyBackForward();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
            if (adblock != null) {
                // The current page URL goes along with the request URL. A null result lets the
                // request proceed normally.
                return adblock.shouldInterceptRequest(view, requestUrl, url);
            }
            return null;
        }

        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The API 21 variant delegates to the string version, so both paths share the same
            // blocking decision.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only a failing main page counts; failing sub resources leave the page alone.
            if (failingUrl != null && url != null && !TextUtils.equals(failingUrl, url)
                    && !TextUtils.equals(failingUrl, originalUrl)) {
                return;
            }
            receivedError = true;
            addErrorPage();
            if (listener != null) {
                listener.onReceivedError(Tab.this, errorCode, description);
            }
            if (tabEventListener != null) {
                tabEventListener.onReceivedError(Tab.this, errorCode, description);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if (listener != null) {
                listener.onReceivedHttpAuthRequest(Tab.this, view, handler, host, realm);
            } else {
                // Without an owner the request is cancelled, so it does not stay pending.
                handler.cancel();
            }
        }
    };

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress = newProgress;
            // Adblock is called on every progress report from 20 upward, not once.
            if (adblock != null && newProgress >= 20) {
                adblock.onProgressChanged(view);
            }
            if (listener != null) {
                listener.onProgressChanged(Tab.this);
            }
            if (tabEventListener != null) {
                tabEventListener.onProgressChanged(Tab.this);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            title = pageTitle;
            if (tabEventListener != null) {
                tabEventListener.onReceivedTitle(Tab.this, view, pageTitle);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            favicon = icon;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // -1 is passed as the orientation for the two-argument variant.
            onShowCustomView(view, -1, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (listener != null) {
                listener.onShowCustomView(Tab.this, view, requestedOrientation, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (listener != null) {
                listener.hideCustomView();
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            return listener != null ? listener.getCustomView() : null;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (listener != null) {
                listener.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams params) {
            if (listener == null) {
                return false;
            }
            // Only the first accept type is passed on, or "" when there is none. A capture-enabled
            // chooser passes "*", otherwise "".
            String accept = params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length > 0
                    ? params.getAcceptTypes()[0] : "";
            listener.openFileChooserLollipop(filePathCallback, accept,
                    params != null && params.isCaptureEnabled() ? "*" : "");
            // Returning true tells the WebView the chooser will answer through filePathCallback.
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Returning false means no new window is created for the request.
            return false;
        }
    };

    // ---------------------------------------------------------------- error page

    @Override
    public void addErrorPage() {
        ViewGroup container = webViewContainer;
        // The context comes from the container, else from the WebView. With neither, no error page
        // is shown.
        Context context = container != null ? container.getContext()
                : (webView != null ? webView.getContext() : null);
        if (context == null) {
            return;
        }
        // The error page is built once and then reused. removeErrorPage only detaches and hides
        // it.
        if (errorPage == null) {
            errorPage = new ErrorPageView(context);
            errorPage.setCallback(new ErrorPageView.ErrorPageCallback() {
                @Override
                public void onRefresh() {
                    refreshFailPage();
                }
            });
            if (guideView != null) {
                errorPage.setPageSlideTouchListener(guideView);
            }
        }
        errorPage.showBlankView(true);
        // Appended after the WebView, which sits at index 0, so the error page is drawn over it.
        if (container != null && errorPage.getParent() == null) {
            container.addView(errorPage, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        errorPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeErrorPage() {
        if (errorPage != null) {
            if (errorPage.getParent() instanceof ViewGroup) {
                ((ViewGroup) errorPage.getParent()).removeView(errorPage);
            }
            errorPage.setVisibility(View.GONE);
        }
    }

    @Override
    public ErrorPageView getErrorPage() {
        return errorPage;
    }

    @Override
    public boolean hasErrorPage() {
        // Counts as shown only when it is attached to a parent and visible.
        return errorPage != null && errorPage.getParent() != null && errorPage.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isErrorPage() {
        // True only while the error flag is set and the error page is on screen together.
        return receivedError && hasErrorPage();
    }

    public boolean hasError() {
        return receivedError;
    }

    @Override
    public void changeErrorPageLayout(boolean landscape) {
        if (errorPage != null) {
            errorPage.layoutChange(landscape);
        }
    }

    /** Refresh from the error page: the failed page is loaded again. */
    @Override
    public void refreshFailPage() {
        receivedError = false;
        removeErrorPage();
        // The original URL of the failed load is preferred over url, which may have changed during
        // redirects.
        String failed = !TextUtils.isEmpty(originalUrl) ? originalUrl : url;
        if (webView != null && !TextUtils.isEmpty(failed)) {
            webView.loadUrl(failed);
        } else {
            // With no view or no address, reload decides what to do.
            reload();
        }
    }

    @Override
    public boolean isOngoingPageVisitReceivingAnError() {
        return receivedError;
    }

    @Override
    public void clearReceiveErrorFlag() {
        receivedError = false;
    }

    // ---------------------------------------------------------------- state

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getOriginalUrl() {
        return originalUrl;
    }

    /** URL for the history: the original URL of the current entry, else the current one. */
    public String getHistoryUrl() {
        return !TextUtils.isEmpty(originalUrl) ? originalUrl : url;
    }

    @Override
    public String getTitle() {
        // When the title field is empty, the WebView's current title is used.
        if (TextUtils.isEmpty(title) && webView != null) {
            return webView.getTitle();
        }
        return title;
    }

    @Override
    public Bitmap getIcon() {
        return favicon;
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    public int getLoadProgress() {
        return progress;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    @Override
    public boolean inPageLoad() {
        return pageLoading;
    }

    @Override
    public boolean isFirstPaintDone() {
        return firstPaintDone;
    }

    @Override
    public boolean isHomePageShow() {
        // A tab with no URL counts as showing the home page.
        return TextUtils.isEmpty(url) || HomePageUtil.isHomePage(url);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getLoadFromType() {
        return loadFromType;
    }

    @Override
    public void setCloseOnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
    }

    public boolean closeOnBack() {
        return closeOnBack;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isIncognito() {
        return incognito;
    }

    public boolean isPrivateBrowsingEnabled() {
        return incognito;
    }

    @Override
    public SourceRecord getSourceRecord() {
        return sourceRecord;
    }

    @Override
    public void setSourceRecord(SourceRecord sourceRecord) {
        this.sourceRecord = sourceRecord;
    }

    @Override
    public void setHotWord(HotWordsEntity hotWordsEntity) {
        this.hotWord = hotWordsEntity;
    }

    public HotWordsEntity getHotWord() {
        return hotWord;
    }

    @Override
    public StarSearchH5RewardPresenter getCurrentStarSearchH5RewardPresenter() {
        return rewardPresenter;
    }

    public void setStarSearchH5RewardPresenter(StarSearchH5RewardPresenter presenter) {
        this.rewardPresenter = presenter;
    }

    @Override
    public Bundle saveState() {
        // A tab with neither a URL nor a view saves nothing, so blank tabs are not restored.
        if (TextUtils.isEmpty(url) && webView == null) {
            return null;
        }
        Bundle state = new Bundle();
        state.putLong(ID, id);
        state.putString(CURRENT_URL, url);
        // getTitle is used so the WebView's title is saved when the field is empty.
        state.putString(CURRENT_TITLE, getTitle());
        state.putBoolean(CLOSE_ON_BACK, closeOnBack);
        state.putInt(LOAD_FROM_TYPE, loadFromType);
        if (appId != null) {
            state.putString(APP_ID, appId);
        }
        // The parent id is written only when a parent is linked. The constructor reads it back
        // into parentId, defaulting to -1.
        if (parent != null) {
            state.putLong(PARENT, parent.getId());
        }
        if (webView != null) {
            Bundle webState = new Bundle();
            // The nested state is kept only when saveState returned history and wrote something
            // into the Bundle.
            if (webView.saveState(webState) != null && !webState.isEmpty()) {
                state.putBundle(WEBVIEW_STATE, webState);
            }
        }
        return state;
    }

    long getParentId() {
        return parentId;
    }

    // ---------------------------------------------------------------- tab tree

    public void addChildTab(Tab child) {
        // Null and self are ignored. A child already under another parent is moved, and the
        // contains check keeps the list free of duplicates.
        if (child == null || child == this) {
            return;
        }
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        child.parentId = id;
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    public Tab getParent() {
        return parent;
    }

    void setParent(Tab parent) {
        this.parent = parent;
        this.parentId = parent != null ? parent.getId() : -1;
    }

    public List<Tab> getChildren() {
        return children;
    }

    // ---------------------------------------------------------------- foreground

    @Override
    public void putInForeground() {
        // The flag makes repeated calls no-ops, so cookies and resume are applied once per switch
        // to the foreground.
        if (inForeground) {
            return;
        }
        inForeground = true;
        // Cookies are on or off for the whole process, so the tab in front decides.
        try {
            CookieManager.getInstance().setAcceptCookie(!incognito);
        } catch (RuntimeException e) {
            // A RuntimeException from CookieManager is only logged, and the tab still comes to the
            // foreground.
            e.printStackTrace();
        }
        resume();
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void putInBackground() {
        if (!inForeground) {
            return;
        }
        // The screenshot is taken while the tab still counts as in front and before the view is
        // paused and hidden.
        capture();
        inForeground = false;
        pause();
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean inForeground() {
        return inForeground;
    }

    @Override
    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /** Pausing the WebView stops media it plays. */
    public void pauseVideo() {
        pause();
    }

    @Override
    public void onAttach(WebUiManager.OnTabEventListener eventListener) {
        this.tabEventListener = eventListener;
    }

    @Override
    public void onDettach() {
        this.tabEventListener = null;
    }

    @Override
    public void setOnTabBackForwardListener(OnTabBackForwardListener tabBackForwardListener) {
        this.backForwardListener = tabBackForwardListener;
    }

    @Override
    public void setGuideForwardOrBackView(GuideForwardOrBackView view) {
        this.guideView = view;
        if (webView != null) {
            webView.setPageSlideTouchListener(view);
        }
        if (errorPage != null) {
            errorPage.setPageSlideTouchListener(view);
        }
    }

    @Override
    public void addWebViewScrollChangedListener(BrowserWebView.OnWebViewScrollChanged onScrollChanged) {
        if (onScrollChanged == null || scrollListeners.contains(onScrollChanged)) {
            return;
        }
        scrollListeners.add(onScrollChanged);
        if (webView != null) {
            webView.addScrollChangedListener(onScrollChanged);
        }
    }

    @Override
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        if (webView != null) {
            webView.setNightMode(nightMode);
        }
        if (errorPage != null && errorPage.getParent() != null) {
            errorPage.setNightMode(nightMode);
        }
    }

    /** The browser's content provider changed (bookmarks, history); the page keeps its state. */
    public void onContentChanged() {
        notifyBackForward();
    }

    // ---------------------------------------------------------------- thumbnail

    /** Draws the visible page into the screenshot kept for the tab switcher. */
    @Override
    public void capture() {
        // Views with no size yet, such as before layout or when hidden, are skipped and the old
        // screenshot is kept.
        if (webView == null || webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return;
        }
        try {
            // RGB_565 uses 2 bytes per pixel. For example, a 1080 by 1920 view takes 1080 × 1920 ×
            // 2 = 4,147,200 bytes.
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Shifting by the negative scroll offset puts the visible part of the page at the
            // bitmap's top left corner.
            canvas.translate(-webView.getScrollX(), -webView.getScrollY());
            webView.drawToCanvas(canvas);
            synchronized (this) {
                screenshot = bitmap;
            }
        } catch (OutOfMemoryError | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized Bitmap getScreenshot() {
        // Decodes the stored thumbnail bytes once, on demand, and keeps the bitmap until new data
        // or deletion.
        if (screenshot == null && thumbnailData != null) {
            screenshot = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length);
        }
        return screenshot;
    }

    public synchronized void setThumbnailData(byte[] data) {
        thumbnailData = data;
        // New bytes invalidate the decoded bitmap, so the next getScreenshot decodes them.
        screenshot = null;
    }

    @Override
    public void deleteThumbnail() {
        synchronized (this) {
            screenshot = null;
            thumbnailData = null;
        }
        // DataController is called after the lock is released.
        DataController.getInstance().deleteThumbnail(this);
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void clearCache() {
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    /** Back to a blank tab: WebView and page state dropped. */
    @Override
    public void resetTab() {
        removeErrorPage();
        // The id, tree links and listeners survive the reset, and the next getWebView builds a
        // fresh view.
        destroyWebView();
        url = null;
        originalUrl = null;
        title = null;
        favicon = null;
        progress = 0;
        receivedError = false;
        pageLoading = false;
        pageLoaded = false;
    }

    @Override
    public void destroy() {
        removeErrorPage();
        destroyWebView();
        // The tab leaves its parent's list, and its children are detached. Each child keeps its
        // parentId value but loses its parent object.
        if (parent != null) {
            parent.children.remove(this);
        }
        for (Tab child : children) {
            child.parent = null;
        }
        children.clear();
        tabEventListener = null;
        if (listener != null) {
            // The owner is told last, after the view is destroyed and the tree is unlinked.
            listener.onTabDestroyed(this);
        }
    }

    @Override
    public String toString() {
        return "Tab{id=" + id + ", url=" + url + "}";
    }
}
