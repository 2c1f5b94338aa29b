package com.veltetor.homepages.openscreenhot;

/**
 * 热启动商业开屏，通过聚合 SDK（{@link MobOpenScreenController}）请求。
 */
public class BusinessAdController extends MobOpenScreenController {

    private static final String COUNT_KEY = "hot_open_screen_business_ad_count";

    @Override
    protected void onPrepare() {
        HotOpenScreenStats.prop("request", HotOpenScreenStats.SOURCE_BUSINESS);
    }

    @Override
    protected void onAdReady() {
        HotOpenScreenStats.log("request", HotOpenScreenStats.SOURCE_BUSINESS);
    }

    @Override
    protected void onJumpClicked() {
        HotOpenScreenStats.log("skip", HotOpenScreenStats.SOURCE_BUSINESS);
        HotOpenScreenStats.prop("skip", HotOpenScreenStats.SOURCE_BUSINESS);
    }

    @Override
    protected void onShowTimeout() {
        HotOpenScreenStats.log("timeout", HotOpenScreenStats.SOURCE_BUSINESS);
    }

    @Override
    protected void onAdShown() {
        HotOpenScreenStats.log("baoguang", HotOpenScreenStats.SOURCE_BUSINESS);
        HotOpenScreenStats.prop("show", HotOpenScreenStats.SOURCE_BUSINESS);
    }

    @Override
    protected void onAdLoadFailed() {
        HotOpenScreenStats.log("failure", HotOpenScreenStats.SOURCE_BUSINESS);
    }

    @Override
    protected void onAdClickAction() {
        HotOpenScreenStats.log("click", HotOpenScreenStats.SOURCE_BUSINESS);
        HotOpenScreenStats.prop("click", HotOpenScreenStats.SOURCE_BUSINESS);
    }

    @Override
    protected void afterAdPresent() {
        HotOpenScreenStats.recordShow(COUNT_KEY);
    }

    @Override
    protected void onBeforeClose() {
        hideContent();
    }

    @Override
    protected int getAdDuration() {
        return HotOpenScreenManager.getInstance().getDuration();
    }
}
