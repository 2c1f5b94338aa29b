/*
 * Fills in the hooks of HotOpenScreenController for the Baidu source. Almost every hook only
 * records statistics under SOURCE_BAIDU; getAdDuration reads the shared hot-start duration and
 * onBeforeClose hides the content.
 */
package com.veltetor.homepages.openscreenhot;

/**
 * 热启动百度开屏（SDK 由 {@link HotOpenScreenController} 加载）。
 */
public class BaiduAdController extends HotOpenScreenController {

    private static final String COUNT_KEY = "hot_open_screen_baidu_ad_count";

    @Override
    protected void onPrepare() {
        // The request is recorded with prop while preparing and again with log once the ad is
        // ready, so the two records are taken at different moments.
        HotOpenScreenStats.prop("request", HotOpenScreenStats.SOURCE_BAIDU);
    }

    @Override
    protected int getAdDuration() {
        return HotOpenScreenManager.getInstance().getDuration();
    }

    @Override
    protected void onAdReady() {
        HotOpenScreenStats.log("request", HotOpenScreenStats.SOURCE_BAIDU);
    }

    @Override
    protected void onJumpClicked() {
        HotOpenScreenStats.log("skip", HotOpenScreenStats.SOURCE_BAIDU);
        HotOpenScreenStats.prop("skip", HotOpenScreenStats.SOURCE_BAIDU);
    }

    @Override
    protected void onShowTimeout() {
        HotOpenScreenStats.log("timeout", HotOpenScreenStats.SOURCE_BAIDU);
    }

    @Override
    protected void onAdLoadFailed() {
        HotOpenScreenStats.log("failure", HotOpenScreenStats.SOURCE_BAIDU);
    }

    @Override
    protected void afterAdPresent() {
        // recordShow counts shows under this key, which only the Baidu source uses.
        HotOpenScreenStats.recordShow(COUNT_KEY);
    }

    @Override
    protected void onAdClickAction() {
        HotOpenScreenStats.log("click", HotOpenScreenStats.SOURCE_BAIDU);
        HotOpenScreenStats.prop("click", HotOpenScreenStats.SOURCE_BAIDU);
    }

    @Override
    protected void onAdShown() {
        HotOpenScreenStats.log("baoguang", HotOpenScreenStats.SOURCE_BAIDU);
        HotOpenScreenStats.prop("show", HotOpenScreenStats.SOURCE_BAIDU);
    }

    @Override
    protected void onBeforeClose() {
        hideContent();
    }
}
