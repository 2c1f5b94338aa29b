/*
 * Reuses the whole GdtAdController flow, only counting and logging under the business source and
 * its own count key.
 */
package com.veltetor.homepages.openscreenhot;

/**
 * 热启动商业开屏，通过聚合 SDK（{@link MobOpenScreenController}）请求；与广点通开屏同一流程，按商业来源计数和统计。
 */
public class BusinessAdController extends GdtAdController {

    public BusinessAdController() {
        super(HotOpenScreenStats.SOURCE_BUSINESS, "hot_open_screen_business_ad_count");
    }
}
