/*
 * Hot-start open-screen ad through the aggregation SDK that turns each hook of
 * MobOpenScreenController into statistics through HotOpenScreenStats, all tagged with one source.
 * The source and the daily count key are fixed at construction, so a subclass such as
 * BusinessAdController changes only those two values and keeps every hook.
 */
package com.veltetor.homepages.openscreenhot;

/**
 * 热启动广点通开屏，通过聚合 SDK（{@link MobOpenScreenController}）请求。
 */
public class GdtAdController extends MobOpenScreenController {

    /**
     * Suffix of every plain event this controller logs, and the adsource of its prop events.
     */
    private final String source;
    private final String countKey;

    public GdtAdController() {
        this(HotOpenScreenStats.SOURCE_GDT, "hot_open_screen_gdt_ad_count");
    }

    /** The same hot-start screen through the aggregation SDK, counted for another ad source. */
    protected GdtAdController(String source, String countKey) {
        this.source = source;
        this.countKey = countKey;
    }

    @Override
    protected void onPrepare() {
        HotOpenScreenStats.prop("request", source);
    }

    @Override
    protected void onAdReady() {
        HotOpenScreenStats.log("request", source);
    }

    @Override
    protected void onJumpClicked() {
        HotOpenScreenStats.log("skip", source);
        HotOpenScreenStats.prop("skip", source);
    }

    @Override
    protected void onShowTimeout() {
        HotOpenScreenStats.log("timeout", source);
    }

    @Override
    protected void onAdShown() {
        HotOpenScreenStats.log("baoguang", source);
        HotOpenScreenStats.prop("show", source);
    }

    @Override
    protected void onAdLoadFailed() {
        HotOpenScreenStats.log("failure", source);
    }

    @Override
    protected void onAdClickAction() {
        HotOpenScreenStats.log("click", source);
        HotOpenScreenStats.prop("click", source);
    }

    @Override
    protected void afterAdPresent() {
        HotOpenScreenStats.recordShow(countKey);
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
