/*
 * Declares the callbacks a browser UI receives while tabs change and pages load. These cover the
 * active and attached tab, page start, progress, title, finish, stop and error, download start and
 * tab count. It also declares accessors for the content container and the video loading view. The
 * dismiss and key methods return booleans to their callers, while the show and set methods only
 * act.
 */
package com.veltetor.webframe;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.veltetor.webframe.base.ITab;

public interface IWebUi {
    void onTabDataChanged(ITab tab);

    void setActiveTab(ITab tab);

    void attachTabToContentView(ITab tab);

    void setOrientationScreen(String screenName);

    void showSharePop(String url);

    void setFullscreen(boolean makeFullScreen);

    void setLinkPosition(int x, int y);

    void setAddFavButtonStatus(boolean isClick);

    void setMenuPopRefreshButtonStatus(boolean isStartClock);

    void setMenuPopShareButtonStatus(boolean disable);

    void notifyTabCountChanged();

    void showAddSelect();

    void onPageStart(ITab currentTab);

    void onLoadUrl(ITab currentTab);

    void onProgressChanged(ITab currentTab);

    void onReceivedTitle(ITab currentTab, WebView webView, String title);

    void onPageFinished(ITab currentTab);

    void onPageStopped(ITab currentTab);

    void openInBackground(boolean immerse);

    boolean isCustomViewShowing();

    void dismissPopups();

    void checkBlackList(ITab currentTab);

    boolean isTitleFocus();

    void onDownloadStart(String url);

    void showMaxTabsWarning();

    void hideSpeechModule();

    View getVideoLoadingProgressView();

    void onReceivedError(ITab currentTab, int errorCode, String description);

    FrameLayout getWebContainLayout();

    boolean dismissSharePop();

    boolean dismissAddSelect();

    boolean onMenuKey();

    boolean onBackKey();
}
