/*
 * Declares one item as a set of getters for URL lists, image lists, text and numbers, plus
 * is-flags for its state. setAdatabox is the only setter. handleShow and handleNativeShow take the
 * view that was shown, and handleClick takes the Activity together with the clicked container.
 */
package com.common.interactive.tool.mod;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * One ad or news item handed to a plugin. The plugin reads the item's data and reports its show
 * and click through these methods.
 */
public interface IDataEntityDelegator {

    List<String> getActUrls();

    String getAdatabox();

    List<String> getClickUrls();

    String getDeepLink();

    List<String> getImpUrls();

    List<String> getLbimg();

    List<String> getMinnimg();

    List<String> getdClickUrls();

    List<String> getdCompleteUrls();

    List<String> getdInstallUrls();

    List<String> getdStartUrls();

    /**
     * Unlike the show calls, the click report needs an Activity as well as the view.
     */
    void handleClick(Activity activity, View container);

    void handleNativeShow(View handleView);

    void handleShow(View handleView);

    boolean isClicked();

    boolean isDownload();

    boolean isInitView();

    boolean isListenerIng();

    boolean isSendShow();

    boolean isSendSsp();

    void setAdatabox(String adatabox);

    int getAdChannel();

    int getAdType();

    String getDate();

    String getDownloadUrl();

    int getGgid();

    int getIsAd();

    int getIsHot();

    int getIsNewsVideo();

    int getIsRecommend();

    int getMid();

    String getPackageName();

    int getPosition();

    String getReqId();

    String getSource();

    String getTitle();

    String getType();

    String getUrl();

    int getItemType();

    int getPage();

    long getCommentNum();

    long getReadNum();

    int getChannelId();

    String getVideoTime();

    String getVideoUrl();

    String getAdSenseId();

}
