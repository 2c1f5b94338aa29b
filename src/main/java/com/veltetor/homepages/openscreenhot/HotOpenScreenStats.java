/*
 * Shared helpers for the hot-start ad controllers: log sends two plain events, prop sends one prop
 * event, and recordShow keeps the show time and a per-key count in preferences.
 */
package com.veltetor.homepages.openscreenhot;

import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * 热启动开屏各类型广告共用的统计与展示记录。
 * 展示时间与当日各类型展示次数由 {@link HotOpenScreenManager#shouldShowHotAd()} 读取。
 */
final class HotOpenScreenStats {

    static final String SOURCE_OPERATE = "operate";
    static final String SOURCE_BAIDU = "baidu";
    static final String SOURCE_GDT = "gdt";
    static final String SOURCE_BUSINESS = "business";

    private HotOpenScreenStats() {
    }

    /**
     * 记录一次展示：更新热启动开屏展示时间，并把该类型当日展示次数加一。
     */
    static void recordShow(String countKey) {
        PreferenceUtils.put(CompatBrowser.getApplication(), "hot_open_screen_ad_show_time", System.currentTimeMillis());
        // A missing key counts as 0, so the first show stores 1; a stored 3 becomes 4.
        int count = PreferenceUtils.getInt(CompatBrowser.getApplication(), countKey, 0);
        PreferenceUtils.put(CompatBrowser.getApplication(), countKey, ++count);
    }

    /**
     * 通用事件与分来源事件，例如 kaiping_hotstart_click 与 kaiping_hotstart_click_baidu。
     */
    static void log(String action, String source) {
        TJUtils.logEvent("kaiping_hotstart_" + action);
        TJUtils.logEvent("kaiping_hotstart_" + action + "_" + source);
    }

    static void prop(String eventId, String source) {
        // Every prop event carries type openad and page hot, with source as its adsource, for
        // example prop("skip", "gdt").
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId(eventId).type("openad").pageName("hot").adsource(source));
    }
}
