package com.veltetor.webframe;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltetor.HomeUiManager;
import com.veltetor.IHomeControlService;
import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.bottomnav.BottomNavBarLayout;
import com.veltetor.bottomnav.BottomNavPresenter2;
import com.veltetor.bottomnav.model.IHomeNavTabType;
import com.veltetor.base.BaseActivity;
import com.veltetor.common.FloatingDialog;
import com.veltetor.downloadprovider.downloads.DownloadHelpers;
import com.veltetor.homepages.HomePageMainFragment;
import com.veltetor.homepages.IHomePageManagerServcie;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.menu.NoImageDialog;
import com.veltetor.share.ShareBean;
import com.veltetor.share.ShareDialogManager;
import com.veltetor.speechsupport.SpeechLauncher;
import com.veltetor.utils.NightModeCallback;
import com.veltetor.utils.HomePageUtil;
import com.veltetor.view.FullscreenHolderLayout;
import com.veltetor.webframe.contract.UI;

import java.util.List;

/**
 * The browser screen of the Controller: a title bar (page title, refresh/stop), the page area
 * holding the current tab's WebView (and its error page) or, for the home tab, the home page
 * (HomePageMainFragment) in its place, and the web bottom bar (back, forward or
 * stop, home, tab count, menu). Full-screen videos are shown over everything.
 */
public class BaseUi implements UI, IHomeControlService, IHomePageManagerServcie, IWebService,
        AddressController.IAddressBarService {

    private static final int BAR_BG_DAY = 0xfff7f7f7;
    private static final int BAR_BG_NIGHT = 0xff1f2023;
    private static final int TEXT_DAY = 0xff222222;
    private static final int TEXT_NIGHT = 0xff7b7c80;

    private final Activity activity;
    private final Controller controller;
    private final FrameLayout content;
    private final LinearLayout root;
    private final FrameLayout webFrame;
    private final FrameLayout homeFrame;
    private final FrameLayout channelFrame;
    private final HomeUiManager homeUiManager;
    private final TitleBar titleBar;
    private final BottomBar bottomBar;
    final TextView recoverTip;
    private final DownloadListener downloadListener;

    private Tab activeTab;
    private boolean webShowing = true;
    private boolean newsDetailShowing;
    private boolean nightMode;
    private FloatingDialog voiceDialog;
    private AlertDialog geolocationDialog;

    private FrameLayout customViewHolder;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int originalOrientation;
    private View videoLoadingView;

    private int tabAnimOriginX;
    private int tabAnimOriginY;
    private View.OnClickListener tabSwitcherListener;
    private View.OnClickListener menuListener;
    private TabOverviewManager tabOverview;
    private final SpeechLauncher speechLauncher = new SpeechLauncher();
    private final ShareDialogManager shareDialogManager = new ShareDialogManager();

    public BaseUi(Activity activity, Controller controller, FrameLayout content) {
        this.activity = activity;
        this.controller = controller;
        this.content = content;

        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(activity);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webFrame = new FrameLayout(activity);
        root.addView(webFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        homeFrame = new FrameLayout(activity);
        homeFrame.setId(R.id.browser_home_page);
        webFrame.addView(homeFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        channelFrame = new FrameLayout(activity);
        channelFrame.setId(R.id.home_channel_container);
        channelFrame.setVisibility(View.GONE);
        webFrame.addView(channelFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        homeUiManager = new HomeUiManager((FragmentActivity) activity, this, channelFrame, homeFrame);
        bottomBar = new BottomBar(activity);
        root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        recoverTip = new TextView(activity);
        recoverTip.setText("恢复上次未关闭的网页");
        recoverTip.setGravity(Gravity.CENTER);
        recoverTip.setPadding(24, 24, 24, 24);
        recoverTip.setBackgroundColor(0xee333333);
        recoverTip.setTextColor(Color.WHITE);
        recoverTip.setVisibility(View.GONE);
        recoverTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUi.this.controller.restorePendingTabs();
            }
        });
        webFrame.addView(recoverTip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        if (content != null) {
            content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fm.findFragmentById(R.id.browser_home_page) == null) {
                fm.beginTransaction().add(R.id.browser_home_page, new HomePageMainFragment()).commitAllowingStateLoss();
            }
            bottomBar.navBar.setHomeBeenInit(true);
        }
        downloadListener = new DownloadListener(activity);
        nightMode = BrowserSettings.getInstance().isNightMode();
        applyNightMode();
    }

    // ------------------------------------------------------------------ members the Controller uses

    public Tab getActiveTab() {
        return activeTab;
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    /** The home UI: the home tabs' channels over the home page. */
    public HomeUiManager getHomeUiManager() {
        return homeUiManager;
    }

    public boolean isTabSwitcherShowing() {
        return tabOverview != null && tabOverview.isOverviewShowing();
    }

    public boolean isSpeechViewShowing() {
        return speechLauncher.isDialogShowing();
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** The area the pages are shown in. */
    public View getContentView() {
        return webFrame;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    /** The voice input panel while it is open, else null. */
    public FloatingDialog getVoiceDialog() {
        return voiceDialog;
    }

    public void setVoiceDialog(FloatingDialog dialog) {
        voiceDialog = dialog;
    }

    public void hideToolbar() {
        titleBar.setVisibility(View.GONE);
    }

    public boolean isHomeShowing() {
        return webShowing && isHomeTab(activeTab);
    }

    public boolean isHomeTab(Tab tab) {
        return tab != null && (TextUtils.isEmpty(tab.getUrl()) || HomePageUtil.isHomePage(tab.getUrl()));
    }

    /** A page opened from the home page: it replaces the home page in the current tab. */
    public void loadInHome(String url) {
        if (!TextUtils.isEmpty(url)) {
            controller.loadUrlInCurrentTab(url);
        }
    }

    public void onTabCountChanged(int count) {
        bottomBar.setTabCount(count);
    }

    public void refreshBars() {
        titleBar.getNavigationBar().updateState();
        bottomBar.refreshState();
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        applyNightMode();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setRecoverViewVisibility(int visibility) {
        recoverTip.setVisibility(visibility);
    }

    /** Where the link that opens in a new tab was pressed; the tab button animates from there. */
    public void setTabAnimOrigin(int x, int y) {
        tabAnimOriginX = x;
        tabAnimOriginY = y;
    }

    public void startDownload(String url, String userAgent, String contentDisposition, WebView webView) {
        downloadListener.startDownload(url, userAgent, contentDisposition, null, 0);
    }

    public void dismissPopups() {
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.dismiss();
        }
        if (geolocationDialog != null && geolocationDialog.isShowing()) {
            geolocationDialog.dismiss();
        }
    }

    /** What the tab-count button of the bottom bar opens (the tab switcher). */
    public void setTabSwitcherListener(View.OnClickListener listener) {
        tabSwitcherListener = listener;
    }

    /** What the menu button of the bottom bar opens. */
    public void setMenuListener(View.OnClickListener listener) {
        menuListener = listener;
    }

    public void setNewsDetailShowing(boolean showing) {
        newsDetailShowing = showing;
    }

    // ------------------------------------------------------------------ UI

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isWebShowing() {
        return webShowing;
    }

    @Override
    public void showWeb() {
        webShowing = true;
        root.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isHomeMode() {
        return isHomeTab(activeTab);
    }

    @Override
    public boolean isNewsDetailShowing() {
        return newsDetailShowing;
    }

    @Override
    public boolean isCustomViewShowing() {
        return customView != null;
    }

    @Override
    public void addTab(Tab tab) {
        bottomBar.setTabCount(controller.getTabCount());
    }

    @Override
    public void removeTab(Tab tab) {
        if (tab == activeTab) {
            detachTab(tab);
            activeTab = null;
        }
        // The tab is still counted while this runs; the Controller removes it next.
        bottomBar.setTabCount(Math.max(0, controller.getTabCount() - 1));
    }

    @Override
    public void setActiveTab(Tab tab) {
        if (tab == null) {
            return;
        }
        if (activeTab != null && activeTab != tab) {
            detachTab(activeTab);
        }
        activeTab = tab;
        attachTab(tab);
        showHomeOrWeb(tab);
        updateTitle(tab);
        refreshBars();
    }

    @Override
    public void updateTabs(List<Tab> tabs) {
        bottomBar.setTabCount(tabs != null ? tabs.size() : 0);
    }

    @Override
    public void attachTab(Tab tab) {
        if (tab == null) {
            return;
        }
        tab.setWebViewContainer(webFrame);
        WebView view = tab.getWebView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            if (view.getParent() != webFrame) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                webFrame.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (tab.hasError()) {
            tab.addErrorPage();
        }
    }

    @Override
    public void detachTab(Tab tab) {
        if (tab == null) {
            return;
        }
        WebView view = tab.getWebView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (tab.getErrorPage() != null && tab.getErrorPage().getParent() instanceof ViewGroup) {
            ((ViewGroup) tab.getErrorPage().getParent()).removeView(tab.getErrorPage());
        }
        tab.setWebViewContainer(null);
    }

    @Override
    public void showTab(Tab tab) {
        if (tab != null && tab.getWebView() != null) {
            tab.getWebView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTab(Tab tab) {
        if (tab != null && tab.getWebView() != null) {
            tab.getWebView().setVisibility(View.GONE);
        }
    }

    @Override
    public void attachSubWindow(View container) {
        if (container != null && container.getParent() == null) {
            webFrame.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void removeSubWindow(View container) {
        if (container != null && container.getParent() == webFrame) {
            webFrame.removeView(container);
        }
    }

    @Override
    public void onSetWebView(Tab tab, WebView view) {
        if (tab == activeTab) {
            attachTab(tab);
        }
    }

    @Override
    public void onTabDataChanged(Tab tab) {
        if (tab == activeTab) {
            updateTitle(tab);
            refreshBars();
        }
    }

    @Override
    public void onPageStarted(Tab tab) {
        if (tab == activeTab) {
            showHomeOrWeb(tab);
            titleBar.getNavigationBar().setProgress(tab.getLoadProgress());
            refreshBars();
        }
    }

    @Override
    public void onPageFinished(Tab tab) {
        if (tab == activeTab) {
            titleBar.getNavigationBar().setProgress(100);
            refreshBars();
        }
    }

    @Override
    public void onPageStopped(Tab tab) {
        if (tab == activeTab) {
            titleBar.getNavigationBar().setProgress(100);
            refreshBars();
        }
    }

    @Override
    public void onProgressChanged(Tab tab) {
        if (tab == activeTab) {
            showHomeOrWeb(tab);
            titleBar.getNavigationBar().setProgress(tab.getLoadProgress());
            bottomBar.refreshState();
        }
    }

    @Override
    public void onReceivedError(Tab tab, int errorCode, String description) {
        if (tab == activeTab) {
            titleBar.getNavigationBar().setProgress(100);
            refreshBars();
        }
    }

    @Override
    public void updateTitle(Tab tab) {
        if (tab == null || tab != activeTab) {
            return;
        }
        String title = tab.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = tab.getUrl();
        }
        if (isHomeTab(tab)) {
            title = "";
        }
        titleBar.getNavigationBar().setTitle(title);
    }

    @Override
    public void showReaderEntry(boolean show) {
        titleBar.getNavigationBar().showReaderEntry(show);
    }

    @Override
    public void showMaxTabsWarning() {
        Toast.makeText(activity, "窗口数量已达上限", Toast.LENGTH_SHORT).show();
    }

    /** Every saved tab comes back with its content, not only the current one. */
    @Override
    public boolean needsRestoreAllTabs() {
        return true;
    }

    @Override
    public void showRecoverTip() {
        recoverTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissRecoverTip() {
        recoverTip.setVisibility(View.GONE);
    }

    /** The launch tips (default browser, new features) belong to the home page, not to this screen. */
    @Override
    public void showLaunchTip(boolean force) {
    }

    @Override
    public void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        originalOrientation = activity.getRequestedOrientation();
        customViewHolder = new FullscreenHolderLayout(activity);
        customViewHolder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(customViewHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        customView = view;
        customViewCallback = callback;
        setFullscreen(true);
        if (requestedOrientation >= 0) {
            activity.setRequestedOrientation(requestedOrientation);
        }
        controller.setCustomViewShowing(true);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(customViewHolder);
        customViewHolder = null;
        customView = null;
        setFullscreen(BrowserSettings.getInstance().isFullScreen());
        activity.setRequestedOrientation(originalOrientation);
        WebChromeClient.CustomViewCallback callback = customViewCallback;
        customViewCallback = null;
        controller.setCustomViewShowing(false);
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }

    @Override
    public void onCustomViewShowingChanged(Tab tab, boolean showing) {
        int visibility = showing ? View.GONE : View.VISIBLE;
        titleBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
    }

    @Override
    public View getVideoLoadingView() {
        if (videoLoadingView == null) {
            videoLoadingView = new ProgressBar(activity);
        }
        return videoLoadingView;
    }

    @Override
    public void showGeolocationPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        if (geolocationDialog != null && geolocationDialog.isShowing()) {
            geolocationDialog.dismiss();
        }
        geolocationDialog = new AlertDialog.Builder(activity)
                .setMessage(origin + " 想要使用您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, true);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .create();
        geolocationDialog.show();
    }

    /** A voice search result: an address is opened, other text is searched for. */
    @Override
    public void onVoiceResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String url = UrlUtil.toUrl(activity, result, true, com.veltetor.search.searchengine.SearchEngineUtil.getSearchUrl(activity));
        if (!TextUtils.isEmpty(url)) {
            controller.loadUrlInCurrentTab(url);
        }
    }

    @Override
    public boolean dispatchKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onBackKey() {
        if (tabOverview != null && tabOverview.isOverviewShowing()) {
            return tabOverview.handleBackPressed();
        }
        if (customView != null) {
            controller.hideCustomView();
            return true;
        }
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.dismiss();
            return true;
        }
        return isHomeShowing() && homeUiManager.onBackKey(KeyEvent.KEYCODE_BACK, null);
    }

    /**
     * Back on the first page of a tab: a tab opened from another one (or to be closed on back) is
     * closed; a page tab goes to the home page; on the home page the browser goes to the
     * background.
     */
    @Override
    public void onBackAtRoot() {
        Tab tab = activeTab;
        if (tab != null && (tab.getParent() != null || tab.closeOnBack()) && controller.getTabCount() > 1) {
            controller.closeTab();
        } else if (tab != null && !isHomeTab(tab)) {
            controller.loadUrlInTab(tab, BrowserSettings.getInstance().getHomePage());
        } else {
            activity.moveTaskToBack(true);
        }
    }

    @Override
    public boolean onMenuKey() {
        bottomBar.presenter.showMenu();
        return true;
    }

    @Override
    public void closePanels(boolean animate, boolean all) {
        dismissPopups();
    }

    /** The browser has no options menu; its menu is the bottom bar's. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void updateMenuState(Menu menu, boolean privateTab) {
    }

    @Override
    public void onOptionsMenuOpened() {
    }

    @Override
    public void onOptionsMenuClosed(boolean privateTab) {
    }

    @Override
    public void onExtendedMenuOpened() {
    }

    @Override
    public void onExtendedMenuClosed(boolean privateTab) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        for (Tab tab : controller.getTabs()) {
            tab.changeErrorPageLayout(landscape);
        }
    }

    @Override
    public void onPause() {
        dismissPopups();
    }

    @Override
    public void onResume() {
        setFullscreen(customView != null || BrowserSettings.getInstance().isFullScreen());
        refreshBars();
    }

    @Override
    public void onDestroy() {
        dismissPopups();
        if (tabOverview != null) {
            tabOverview.unregisterBus();
        }
        bottomBar.homePresenter.release();
        if (content != null) {
            content.removeView(root);
        }
    }

    // ------------------------------------------------------------------ services (ServiceRegistry)

    /** A page asked for from the home page, a list or a menu opens in the current tab. */
    @Override
    public void showWeb(String url, int type) {
        loadInHome(url);
    }

    @Override
    public void visitUrlFromHotwordUrl(HotWordsEntity entity, int type) {
        if (entity != null) {
            showWeb(entity.getJumpUrl(), type);
        }
    }

    /** This screen has no star-task bubble. */
    @Override
    public void showHomePageStarTaskBubble() {
    }

    /** The tab switcher, laid over this screen in the page container. */
    @Override
    public void showMultiWindow() {
        if (tabOverview == null) {
            tabOverview = new TabOverviewManager(controller);
            FrameLayout holder = new FrameLayout(activity);
            holder.setVisibility(View.GONE);
            content.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tabOverview.setContainer(holder);
        }
        if (!tabOverview.isOverviewShowing()) {
            tabOverview.enterTabSwitcher();
        }
    }

    @Override
    public void switchToWeb() {
        showWeb();
        if (activeTab != null) {
            showHomeOrWeb(activeTab);
        }
    }

    @Override
    public void showDefaultFragment() {
        showWeb();
        homeFrame.setVisibility(View.VISIBLE);
        hideTab(activeTab);
    }

    /** This screen has no sliding panel. */
    @Override
    public void expandSlidingPanel() {
    }

    @Override
    public ObjectAnimator getHomeTabShowAnimator() {
        return ObjectAnimator.ofFloat(webFrame, "alpha", 0f, 1f).setDuration(300);
    }

    @Override
    public void onBrowserWebBack() {
        showDefaultFragment();
    }

    @Override
    public boolean isShowingWeb() {
        return webShowing && activeTab != null && !isHomeTab(activeTab);
    }

    @Override
    public boolean isHomePageShowing() {
        return isHomeShowing();
    }

    @Override
    public boolean getNightMode() {
        return activity instanceof BaseActivity ? ((BaseActivity) activity).mIsModeNight : nightMode;
    }

    /** This screen plays no short videos. */
    @Override
    public boolean isShowingShortVideo() {
        return false;
    }

    /** Nothing is stacked above the home page on this screen. */
    @Override
    public void setStubsAboveHomepageVisibility(int visibility) {
    }

    /** The whole screen (bars and pages), hidden while the tab switcher covers it. */
    @Override
    public void setHomeCustomScreenVisibility(int visibility) {
        root.setVisibility(visibility);
    }

    @Override
    public SourceRecord buildTabSourceRecord(int record) {
        return new SourceRecord(record);
    }

    @Override
    public boolean isShowingHomePageTab() {
        return isHomeShowing();
    }

    @Override
    public void loadSpeechModule(String src) {
        speechLauncher.launchSpeech((FragmentActivity) activity, src);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /** The home page here does not expand into a news list. */
    @Override
    public boolean isHomepageExpanded() {
        return false;
    }

    /** Switches night mode (the menu passes the new state) behind the night-change overlay. */
    @Override
    public void showNightPopup(boolean night) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(BrowserSettings.PREF_NIGHT_MODE, night).apply();
        controller.showNightModeOverlay(new NightModeCallback() {
            @Override
            public void onNightModeChanged(boolean isNightMode) {
                controller.setNightMode(isNightMode);
            }
        }, night);
    }

    @Override
    public void dismissRestoreToolTipLayout() {
        dismissRecoverTip();
    }

    /** This screen has no clipboard-address bubble. */
    @Override
    public void dismissUrlClipboardLayout() {
    }

    /** The launch tips belong to the home page, not to this screen (see showLaunchTip). */
    @Override
    public void showSetDefaultBrowserTooltip(boolean isInPredrawView) {
    }

    @Override
    public void showNoImageMode() {
        new NoImageDialog(activity, newsDetailShowing).show();
    }

    /** Whether the page's splash ad is over this screen. */
    @Override
    public boolean isOpenScreenShowing() {
        return activity instanceof BrowserActivity && ((BrowserActivity) activity).isOpenScreenShowing();
    }

    @Override
    public View getCaptureView() {
        return webFrame;
    }

    @Override
    public void showSharePop(String title) {
        ShareBean bean = new ShareBean();
        bean.setTitle(title);
        bean.setLinkUrl(activeTab != null ? activeTab.getUrl() : null);
        shareDialogManager.showShareDialog(activity, bean);
    }

    @Override
    public boolean dismissSharePop() {
        return shareDialogManager.dismissDialog();
    }

    @Override
    public void hideSpeechModule() {
        speechLauncher.dismissSpeechDialog(activity);
    }

    /** This screen has no add-to (bookmark / home) popup. */
    @Override
    public void showAddSelect() {
    }

    @Override
    public boolean dismissAddSelect() {
        return false;
    }

    /** This screen has no search-coin view. */
    @Override
    public void showSearchCoinView(int msg) {
    }

    /** The menu popup keeps its own buttons; this screen has none of these. */
    @Override
    public void setMenuPopRefreshButtonStatus(boolean isStart) {
    }

    @Override
    public void setMenuPopShareButtonStatus(boolean disable) {
    }

    /** The address bar here opens no ad window. */
    @Override
    public void dismissAdsWindow(boolean animate) {
    }

    // ------------------------------------------------------------------ helpers

    /** The home tab shows the home page in place of its WebView; a web page hides the home page. */
    private void showHomeOrWeb(Tab tab) {
        boolean home = isHomeTab(tab);
        bottomBar.showHomeBar(home);
        if (!home && homeUiManager.getChannelType() != IHomeNavTabType.NAVTAB_TYPE_UNENABLE) {
            homeUiManager.showDefaultTab(IHomeNavTabType.NAVTAB_TYPE_NEWS);
        }
        homeFrame.setVisibility(home && homeUiManager.getChannelType() == IHomeNavTabType.NAVTAB_TYPE_UNENABLE ? View.VISIBLE : View.GONE);
        if (home) {
            hideTab(tab);
        } else {
            showTab(tab);
        }
    }

    /** Full screen hides the status bar; the full-screen setting keeps it hidden for pages too. */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void applyNightMode() {
        titleBar.setNightMode(nightMode);
        bottomBar.setNightMode(nightMode);
        webFrame.setBackgroundColor(nightMode ? BAR_BG_NIGHT : Color.WHITE);
    }

    private static Button barButton(Context context, String text) {
        Button b = new Button(context);
        b.setText(text);
        b.setAllCaps(false);
        b.setBackgroundColor(Color.TRANSPARENT);
        return b;
    }

    // ------------------------------------------------------------------ bars

    /**
     * The bar above the page: holds the navigation bar (title, reader entry, refresh/stop).
     */
    public class TitleBar extends LinearLayout {
        private final NavigationBar navigationBar;

        TitleBar(Context context) {
            super(context);
            setOrientation(VERTICAL);
            navigationBar = new NavigationBar(context);
            addView(navigationBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public NavigationBar getNavigationBar() {
            return navigationBar;
        }

        void setNightMode(boolean night) {
            setBackgroundColor(night ? BAR_BG_NIGHT : BAR_BG_DAY);
            navigationBar.setNightMode(night);
        }
    }

    /**
     * Page title with the load progress under it; the right button reloads the page, or stops it
     * while it loads.
     */
    public class NavigationBar extends LinearLayout {
        final TextView titleView;
        final Button readerButton;
        final Button refreshButton;
        final ProgressBar progressBar;
        private boolean loading;

        NavigationBar(Context context) {
            super(context);
            setOrientation(VERTICAL);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            titleView = new TextView(context);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setPadding(24, 0, 24, 0);
            row.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            readerButton = barButton(context, "阅读");
            readerButton.setVisibility(GONE);
            row.addView(readerButton);
            refreshButton = barButton(context, "刷新");
            refreshButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loading) {
                        controller.stopCurrentLoading();
                    } else if (activeTab != null) {
                        activeTab.reload();
                    }
                    updateState();
                }
            });
            row.addView(refreshButton);
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.setVisibility(GONE);
            addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public CharSequence getTitle() {
            return titleView.getText();
        }

        void setProgress(int progress) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(progress > 0 && progress < 100 ? VISIBLE : GONE);
        }

        void showReaderEntry(boolean show) {
            readerButton.setVisibility(show ? VISIBLE : GONE);
        }

        /** Refresh or stop, after the current tab's loading state. */
        public void updateState() {
            loading = activeTab != null && activeTab.inPageLoad() && !controller.isLoadingStopped();
            refreshButton.setText(loading ? "停止" : "刷新");
            refreshButton.setEnabled(activeTab != null && !isHomeTab(activeTab));
        }

        boolean isLoading() {
            return loading;
        }

        void setNightMode(boolean night) {
            titleView.setTextColor(night ? TEXT_NIGHT : TEXT_DAY);
            readerButton.setTextColor(night ? TEXT_NIGHT : TEXT_DAY);
            refreshButton.setTextColor(night ? TEXT_NIGHT : TEXT_DAY);
        }
    }

    /**
     * The web bottom bar: the bar layout with its web button group (back, forward that turns into
     * stop while loading, menu, home, the tab count that opens the tab switcher), driven by
     * {@link WebBottomBarPresenter}; the group reads the page state from the web view controller
     * registered under ServiceRegistry.TAG_WEBVIEW_CONTROLLER.
     */
    public class BottomBar extends FrameLayout {
        final BottomNavBarLayout navBar;
        final WebBottomBarPresenter presenter;
        /** The home page's bar: the home tabs, each opening its channel through the home UI. */
        final BottomNavPresenter2 homePresenter;
        private boolean homeBarShown;
        /** The count that drops from where a link was pressed onto the tab button. */
        private final TextView dropCount;
        private boolean homeMode;
        private int tabCount;

        BottomBar(Context context) {
            super(context);
            navBar = new BottomNavBarLayout(context);
            presenter = new WebBottomBarPresenter(context, navBar, this);
            dropCount = new TextView(context);
            dropCount.setVisibility(View.GONE);
            navBar.setPresenter(presenter);
            presenter.setTabListener(new WebBottomBarPresenter.WebTabListener() {
                @Override
                public void onDropAnimEnd() {
                }

                @Override
                public void onGoBackClick() {
                    controller.handleBack();
                    refreshState();
                }

                @Override
                public void onTabSwitchButtonClick() {
                    if (tabSwitcherListener != null) {
                        tabSwitcherListener.onClick(BottomBar.this);
                    } else {
                        showMultiWindow();
                    }
                }

                @Override
                public void onShowMenuButtonClick() {
                    if (menuListener != null) {
                        menuListener.onClick(BottomBar.this);
                    }
                }

                @Override
                public void onForwardOrStopButtonClick(boolean hidden) {
                    if (isLoading()) {
                        controller.stopCurrentLoading();
                    } else if (activeTab != null && activeTab.canGoForward()) {
                        activeTab.goForward();
                    }
                    refreshState();
                }

                @Override
                public void onHomePageButtonClick() {
                    controller.onOpenHomePage();
                    refreshState();
                }
            });
            presenter.attachNavGroup();
            homePresenter = new BottomNavPresenter2(navBar);
            homePresenter.bindUiManager(homeUiManager.getTabListenerHolder());
            addView(navBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private boolean isLoading() {
            return activeTab != null && activeTab.inPageLoad() && !controller.isLoadingStopped();
        }

        /** The group re-reads back, forward or stop from the current page. */
        public void refreshState() {
            presenter.hideNavGroup();
        }

        /** On the home page back only goes back through the tab's history. */
        public void setHomeMode(boolean homeMode) {
            this.homeMode = homeMode;
            refreshState();
        }

        public boolean isHomeMode() {
            return homeMode;
        }

        /** The home page shows the home tabs, a web page the web buttons. */
        void showHomeBar(boolean home) {
            if (home != homeBarShown) {
                homeBarShown = home;
                navBar.setPresenter(home ? homePresenter : presenter);
                if (home) {
                    homePresenter.setBarStyle(BottomNavPresenter2.STYLE_DEFAULT);
                } else {
                    presenter.attachNavGroup();
                }
            }
        }

        /** The next tab opened goes to the background: the tab button shows it arriving. */
        public void setOpenInBackground(boolean openInBackground) {
            if (openInBackground) {
                if (dropCount.getParent() == null) {
                    webFrame.addView(dropCount, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                dropCount.setX(tabAnimOriginX);
                dropCount.setY(tabAnimOriginY);
                presenter.showRippleAnim(tabAnimOriginX, tabAnimOriginY, dropCount);
            }
            presenter.setNavGroupEnabled(openInBackground);
        }

        void setTabCount(int count) {
            tabCount = count;
            presenter.detachNavGroup();
        }

        public int getTabCount() {
            return tabCount;
        }

        void setNightMode(boolean night) {
            navBar.setNightMode(night);
            presenter.setNightMode(night);
            homePresenter.setNightMode(night);
        }
    }

    /**
     * Hands page downloads to the download manager. A download that could not be handed over
     * (no live page to ask in) is kept and handed over again by {@link #resumeDownload}, e.g. once
     * the storage permission screen returns.
     */
    public static class DownloadListener {
        private final Activity activity;
        private String pendingUrl;
        private String pendingDisposition;
        private String pendingMimeType;
        private long pendingLength;

        DownloadListener(Activity activity) {
            this.activity = activity;
        }

        public boolean startDownload(String url, String userAgent, String contentDisposition, String mimeType,
                                     long contentLength) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            boolean started = DownloadHelpers.startDownload(activity, url, contentLength, contentDisposition, mimeType);
            if (started) {
                pendingUrl = null;
            } else {
                pendingUrl = url;
                pendingDisposition = contentDisposition;
                pendingMimeType = mimeType;
                pendingLength = contentLength;
            }
            return started;
        }

        public boolean hasPendingDownload() {
            return pendingUrl != null;
        }

        public void resumeDownload() {
            if (pendingUrl != null) {
                startDownload(pendingUrl, null, pendingDisposition, pendingMimeType, pendingLength);
            }
        }

        /** Back from a permission screen: an accepted one resumes the kept download. */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                resumeDownload();
            } else {
                pendingUrl = null;
            }
        }
    }
}
