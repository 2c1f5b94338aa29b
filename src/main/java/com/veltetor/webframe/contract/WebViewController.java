/*
 * Calls tabs and their WebViews make into the browser controller, which also receives tab
 * operations as an ITabOperListener. It hands out the tab manager and the current tab and WebView,
 * filters and dispatches key events, shows, hides, switches, activates and closes tabs, loads
 * URLs, opens tabs with a URL and stops or reloads the current page.
 */
package com.veltetor.webframe.contract;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.veltetor.webframe.ITabOperListener;
import com.veltetor.webframe.Tab;
import com.veltetor.webframe.TabControl;

/**
 * The controller as seen by tabs and their WebViews.
 */
public interface WebViewController extends ITabOperListener {

    TabControl getTabManager();

    Tab getCurrentTab();

    WebView getCurrentWebView();

    void onTabSwitched(Tab tab);

    boolean isKeyBlocked(KeyEvent event);

    boolean dispatchKeyEvent(KeyEvent event);

    void showTab(Tab tab);

    void hideTab(Tab tab);

    boolean switchToTab(Tab tab);

    void setCurrentTab(Tab tab);

    void activateTab(Tab tab);

    void bringTabViewToFront(Tab tab);

    void resumeTabView(Tab tab);

    void closeTabRequest(Tab tab);

    void loadUrlInTab(Tab tab, String url);

    Tab openTabWithUrl(String url, boolean incognito, boolean setCurrent, boolean forceReplace);

    void stopCurrentLoading();

    void reloadCurrentTab();

    boolean isCustomViewShowing();
}
