/*
 * Service contract through which other modules query the home page host's state (web page, short
 * video, night mode, expanded panel, open screen) and command it to change visibility, show
 * tooltips and popups, expand the sliding panel, load the speech module, or hand over its Activity
 * and capture view.
 */
package com.veltetor.homepages;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.veltetor.services.IServices;
import com.veltetor.speechsupport.SpeechLauncher;
import com.veltetor.webframe.SourceRecord;

public interface IHomePageManagerServcie extends IServices {
    void expandSlidingPanel();

    ObjectAnimator getHomeTabShowAnimator();

    void onBrowserWebBack();

    boolean isShowingWeb();

    boolean isHomePageShowing();

    boolean getNightMode();

    boolean isShowingShortVideo();

    void setStubsAboveHomepageVisibility(int visibility);

    void setHomeCustomScreenVisibility(int visibility);

    SourceRecord buildTabSourceRecord(int record);

    boolean isShowingHomePageTab();

    void loadSpeechModule(@SpeechLauncher.PageSource String src);

    Activity getActivity();

    boolean isHomepageExpanded();

    void showNightPopup(boolean changeAnimation);

    void dismissRestoreToolTipLayout();

    void dismissUrlClipboardLayout();

    void showSetDefaultBrowserTooltip(boolean isInPredrawView);

    void showNoImageMode();

    boolean isOpenScreenShowing();

    View getCaptureView();


}
