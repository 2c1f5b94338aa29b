/*
 * The browser screen as the controller drives it: readiness and visibility queries, tab lifecycle
 * and switching, page-load stages and titles, full-screen custom views, prompts and tips, and
 * forwarded keys, menus, configuration and lifecycle.
 */
package com.veltetor.webframe.contract;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.veltetor.webframe.Tab;

import java.util.List;

/**
 * The browser screen as driven by the Controller: tabs shown and hidden, page-load stages, custom
 * (video) views, menus and tips.
 */
public interface UI {

    boolean isReady();

    boolean isWebShowing();

    void showWeb();

    boolean isHomeMode();

    boolean isNewsDetailShowing();

    boolean isCustomViewShowing();

    /**
     * Tab calls come in add/remove, attach/detach and show/hide pairs, plus setActiveTab and
     * updateTabs for the whole list.
     */
    void addTab(Tab tab);

    void removeTab(Tab tab);

    void setActiveTab(Tab tab);

    void updateTabs(List<Tab> tabs);

    void attachTab(Tab tab);

    void detachTab(Tab tab);

    void showTab(Tab tab);

    void hideTab(Tab tab);

    void attachSubWindow(View container);

    void removeSubWindow(View container);

    void onSetWebView(Tab tab, WebView view);

    void onTabDataChanged(Tab tab);

    void onPageStarted(Tab tab);

    void onPageFinished(Tab tab);

    void onPageStopped(Tab tab);

    void onProgressChanged(Tab tab);

    void onReceivedError(Tab tab, int errorCode, String description);

    void updateTitle(Tab tab);

    void showReaderEntry(boolean show);

    void showMaxTabsWarning();

    boolean needsRestoreAllTabs();

    void showRecoverTip();

    void dismissRecoverTip();

    void showLaunchTip(boolean force);

    /**
     * The callback is the WebChromeClient one; calling its onCustomViewHidden tells the WebView
     * that the custom view has been closed.
     */
    void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    void onCustomViewShowingChanged(Tab tab, boolean showing);

    View getVideoLoadingView();

    /**
     * The answer reaches the WebView through callback.invoke(origin, allow, retain).
     */
    void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback);

    void onVoiceResult(String result);

    boolean dispatchKey(int keyCode, KeyEvent event);

    boolean onBackKey();

    void onBackAtRoot();

    boolean onMenuKey();

    void closePanels(boolean animate, boolean all);

    boolean onPrepareOptionsMenu(Menu menu);

    void updateMenuState(Menu menu, boolean privateTab);

    void onOptionsMenuOpened();

    void onOptionsMenuClosed(boolean privateTab);

    void onExtendedMenuOpened();

    void onExtendedMenuClosed(boolean privateTab);

    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onResume();

    void onDestroy();
}
