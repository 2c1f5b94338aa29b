/*
 * Declares the browser's top-level screen: it handles the back key, supplies the root and
 * tab-switcher FrameLayouts, and switches between web pages and the home page's content tabs. It
 * shows and hides popups, tooltips, guides and the speech module. It passes on night mode,
 * orientation, configuration, activity results and the pause, resume and destroy lifecycle.
 * Several show methods come in two forms, one with no argument and one that takes a start URL.
 */
package com.veltetor.webframe.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.veltetor.speechsupport.SpeechLauncher;

public interface UI {
    boolean onBackKey(int keyCode, KeyEvent event);

    FrameLayout getRootView();

    FrameLayout getTabSwitchContainLayout();

    void switchToWeb();


    void expandSlidingPanel();

    boolean isWebShowing();

    void hideTabSwitcher();

    void onPause();

    void onResume();

    void showCommonH5Tab();

    void showNovelTab();

    void showSdkSmallVideoTab();

    void showShortVideoTab(boolean autoStartFirst);

    void showGameTab();

    void showH5LiveTab();

    void showMenuTab();

    void showTaskCenterTab(boolean autoPush, boolean immediately);

    void showStarTaskBubble(int count);

    boolean isStarTaskBubbleShowing();

    void showNewsFragmentTab(int tabId);

    void showWeb(String url, int type);

    /**
     * Overload of showCommonH5Tab above that takes the URL to start on; showNovelTab, showGameTab
     * and showH5LiveTab have the same split.
     */
    void showCommonH5Tab(String startUrl);

    void showNovelTab(String url);

    void showGameTab(String gameUrl,String referer);

    void switchShortVideoChannel(String id);

    void showH5LiveTab(String startUrl);

    void showNewsTabAndSwitchChannel(int pageId, String channelId);

    void showDefaultTab(int typeTabMenu);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void collapseHomePageFragment();

    boolean isHomePageShowing();

    void dismissPopups();

    boolean isOpenScreenShowing();

    boolean isNewsShowing();

    boolean isEnableShowForRedPacket();

    void showSetDefaultBrowserTooltip(boolean isOpenRedPacket);

    void setNightModel(boolean isShowShadow);

    void setOrientationScreen(String orientation);

    void setHomeCustomScreenVisibility(int color);

    void showSearchPageGuide();

    void showUrlClipboardLayout();

    void dismissUrlClipboardLayout();

    void showNoImageMode();

    void showRestoreToolTipLayout();

    void dismissRestoreToolTipLayout();

    void exitApp();

    boolean isShowingForShortVideo();

    boolean isShowingForSmallVideo();

    void showNightPopup(Boolean b);

    void onConfigurationChanged(Configuration newConfig);

    boolean isSpeechViewShowing();

    /**
     * The speechSource string carries the SpeechLauncher.PageSource annotation, so callers should
     * pass one of the values that annotation allows.
     */
    void loadSpeechModule(@SpeechLauncher.PageSource String speechSource);

    void hideSpeechModule();

    boolean isNewsPageExpanded();

    boolean isShowingTabSwitcher();

    void onDestroy();
}
