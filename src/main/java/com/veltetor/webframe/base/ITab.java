/*
 * Defines one browser tab as the rest of the browser sees it. It covers loading URLs and scripts
 * into its BrowserWebView, back and forward history, an error page that can be added, removed and
 * refreshed, and screenshots and thumbnails. Its lifecycle runs through attach, foreground and
 * background, pause, resume, detach and destroy. The tab is bound to a host ViewGroup through
 * setWebViewContainer, and saveState packs its state into a Bundle.
 */
package com.veltetor.webframe.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;

import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.starunion.reward.StarSearchH5RewardPresenter;
import com.veltetor.view.ErrorPageView;
import com.veltetor.view.GuideForwardOrBackView;
import com.veltetor.webframe.SourceRecord;
import com.veltetor.webframe.Tab;
import com.veltetor.webframe.WebUiManager;
import com.veltetor.webview_checkmode.BrowserWebView;

import java.util.Map;

public interface ITab {

    int getLoadFromType();

    void setCloseOnBack(boolean closeOnBack);

    /**
     * The listener is BrowserWebView's scroll callback type, which that view calls with the new
     * and old scroll offsets on each scroll change.
     */
    void addWebViewScrollChangedListener(BrowserWebView.OnWebViewScrollChanged onScrollChanged);

    void capture();

    void deleteThumbnail();

    void loadJS(String js);

    void removeErrorPage();

    Bitmap getScreenshot();

    ErrorPageView getErrorPage();

    boolean hasErrorPage();

    void changeErrorPageLayout(boolean show);

    void pause();

    void onAttach(WebUiManager.OnTabEventListener mWebUiManager);

    void reload();

    boolean canGoBack();

    void destroy();

    void resume();

    void stopLoading();

    boolean isErrorPage();

    void addErrorPage();

    String getTitle();

    Bitmap getIcon();

    String getUrl();

    int getProgress();

    void loadUrl(String url, Map<String, String> headers, int tabType);

    boolean isOngoingPageVisitReceivingAnError();

    void clearReceiveErrorFlag();

    void goBack();

    boolean canGoForward();

    long getId();

    void setGuideForwardOrBackView(GuideForwardOrBackView mGuideForwardBackView);

    void goForward();

    WebBackForwardList copyBackForwardList();

    boolean isInBackForwardList();

    Bundle saveState();

    void setWebViewContainer(ViewGroup mWebViewContainer);

    ViewGroup getWebViewContainer();

    SourceRecord getSourceRecord();

    void setSourceRecord(SourceRecord sourceRecord);

    /**
     * Returns the BrowserWebView type, so callers can reach its touch, click, scroll and dark-mode
     * setters, which plain WebView lacks.
     */
    BrowserWebView getWebView();

    void disableUrlOverridingForLoad();

    void setNightMode(boolean mIsNightModel);

    String getOriginalUrl();

    boolean isFirstPaintDone();

    boolean isHomePageShow();

    String getAppId();

    void setAppId(String appId);

    void setHotWord(HotWordsEntity hotWordsEntity);

    void onDettach();

    void setOnTabBackForwardListener(Tab.OnTabBackForwardListener tabBackForwardListener);

    void putInBackground();

    void putInForeground();

    boolean inForeground();

    boolean inPageLoad();

    StarSearchH5RewardPresenter getCurrentStarSearchH5RewardPresenter();

    void clearCache();

    void resetTab();

    void refreshFailPage();
}
