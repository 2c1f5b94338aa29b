/*
 * Declares the service that owns the browser's tabs: it opens, creates, activates, removes and
 * closes ITab instances, loads URLs into a given tab or the current one, and takes the activity's
 * lifecycle, configuration, key and result callbacks. It also saves tab state into a Bundle,
 * restores it, and exposes the TabControl behind it.
 */
package com.veltetor.webframe.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.veltetor.services.IServices;
import com.veltetor.webframe.ITabOperListener;
import com.veltetor.webframe.SourceRecord;
import com.veltetor.webframe.TabControl;

import java.util.Map;

public interface IWebViewController extends IServices{

    ITab getCurrentTab();

    void removeTab(ITab tab);

    void closeCurrentTab();

    void setActiveTab(ITab tab);

    int getTabCount();

    void closeEmptyTab();

    void closeTab(ITab tab);


    ITab openTab(String url, boolean incognito, boolean setActive, int tabFromType);


    ITab createNewTab(boolean setActive, boolean closeOnExit);


    void onActivityResult(int requestCode, int resultCode, Intent data);


    boolean isCurrentTab(ITab tab);


    /**
     * The loadUrl overloads narrow in three steps: first an explicit tab with headers and an
     * isNewTab flag, then a tab with only a tabFromType code, then just a URL and tabFromType code
     * with no tab argument.
     */
    void loadUrl(ITab tab, String url, Map<String, String> headers, int tabFromType,boolean isNewTab);
    
    void loadUrl(ITab tab, String url, int tabFromType);


    void loadUrlInBackground(WebView activeWebView, String url);

    int getTabFromType();

    void loadUrl(String url, int tabFromType);

    void onSaveInstanceState();

    void onPause();

    void onResume();

    void onDestroy();

    void onTabCountChanged();

    boolean canGoForward();

    void onConfigurationChanged(Configuration newConfig);

    boolean onKeyDown(int keyCode, KeyEvent event);

    Bundle createSaveState();

    void restore();


    /**
     * Marked NonNull, so callers may use the returned listener without a null check.
     */
    @NonNull
    ITabOperListener getTabOperListener();

    void onOpenHomePage();

    boolean checkOrCreateActiveTab();

    void setTabSourceRecord(SourceRecord sourceRecord);

    void setNightMode(boolean mIsNightModel);

    boolean inPageLoad();

    void setAllowReplaceApkInDownloading(boolean mAllowReplaceApkInDownloading);

    void avoidContinuousClick();

    long canRestoreState(Bundle savedInstanceState, boolean isOriginSystem);

    void saveRestorePageInfo(Bundle saveState, Intent queryExtra, long lastTabId, boolean onSaveInstanceState);

    void setOrientationScreen(String orientation);
    
    String getCurrentTabTitle();

    String getCurrentTabUrl();

    public TabControl getTabControl();
}
