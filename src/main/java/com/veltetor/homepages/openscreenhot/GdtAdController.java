package com.veltetor.homepages.openscreenhot;

/**
 * 热启动广点通开屏，通过聚合 SDK（{@link MobOpenScreenController}）请求。
 */
public class GdtAdController extends MobOpenScreenController {

    private static final String COUNT_KEY = "hot_open_screen_gdt_ad_count";

    @Override
    protected void onPrepare() {
        HotOpenScreenStats.prop("request", HotOpenScreenStats.SOURCE_GDT);
    }

    @Override
    protected void onAdReady() {
        HotOpenScreenStats.log("request", HotOpenScreenStats.SOURCE_GDT);
    }

    @Override
    protected void onJumpClicked() {
        HotOpenScreenStats.log("skip", HotOpenScreenStats.SOURCE_GDT);
        HotOpenScreenStats.prop("skip", HotOpenScreenStats.SOURCE_GDT);
    }

    @Override
    protected void onShowTimeout() {
        HotOpenScreenStats.log("timeout", HotOpenScreenStats.SOURCE_GDT);
    }

    @Override
    protected void onAdShown() {
        HotOpenScreenStats.log("baoguang", HotOpenScreenStats.SOURCE_GDT);
        HotOpenScreenStats.prop("show", HotOpenScreenStats.SOURCE_GDT);
    }

    @Override
    protected void onAdLoadFailed() {
        HotOpenScreenStats.log("failure", HotOpenScreenStats.SOURCE_GDT);
    }

    @Override
    protected void onAdClickAction() {
        HotOpenScreenStats.log("click", HotOpenScreenStats.SOURCE_GDT);
        HotOpenScreenStats.prop("click", HotOpenScreenStats.SOURCE_GDT);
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
