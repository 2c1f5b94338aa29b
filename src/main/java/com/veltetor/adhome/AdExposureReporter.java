/*
 * Places empty ad rows into the video lists and sends the ad statistics: first exposure, click and
 * no fill. It also opens landing pages through the home page service in ServiceRegistry. Events
 * are named with a prefix plus the asking list or column, and carry the ad source or slot id as
 * the value.
 */
package com.veltetor.adhome;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.veltetor.IHomeControlService;
import com.veltetor.adhome.model.wrapper.NewsAdWrapper;
import com.veltetor.module.news.channel.ChannelItem;
import com.veltetor.module.news.customvideo.mdoel.VideoResBean;
import com.veltetor.module.news.entity.NewsItem;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.statistics.StatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts ad rows into the lists and reports what happens to ads: shown, clicked, not filled.
 */
public class AdExposureReporter {

    private AdExposureReporter() {
    }

    /**
     * Returns a new list with an empty ad row (type 97; its ad is attached when the row is first
     * shown) at each position the wrapper names, counted from offset. Positions past the end of
     * the list are left out. Without ad positions the list itself is returned.
     */
    public static List<VideoResBean> insertAds(List<VideoResBean> list, int offset, NewsAdWrapper ads) {
        if (list == null || ads == null || ads.isEmpty()) {
            return list;
        }
        // The input list is copied, so the caller's list is left unchanged.
        List<VideoResBean> result = new ArrayList<>(list);
        for (Integer position : ads.getPositions()) {
            // Positions are applied in the order the wrapper gives them, against the list as it
            // grows; for example, with offset 0, a list of 5 and positions 2 then 5, the first row
            // goes to index 2 (size 6) and the second to index 5.
            int index = position - offset;
            // An index equal to the size appends at the end; one below 0, or more than one past
            // the end, is skipped.
            if (index < 0 || index > result.size()) {
                continue;
            }
            VideoResBean adRow = new VideoResBean();
            adRow.mItemModeType = 97;
            result.add(index, adRow);
        }
        return result;
    }

    /** Reports the first showing of an ad; later rebinds of the same ad report nothing. */
    public static void reportExposure(NewsItem item, View view, int position, String from) {
        if (!(item instanceof AdData)) {
            return;
        }
        AdData ad = (AdData) item;
        // Only the first call for an ad object reports anything; the source hook runs before the
        // "ad_show_" event.
        if (ad.markExposed()) {
            ad.onExposed(view);
            StatUtil.onEvent("ad_show_" + from, ad.getAdRes());
        }
    }

    /** Opens the clicked ad and reports the click with the column it was in. */
    public static void onAdClick(Activity activity, String adRes, AdData adData, View view, int position,
                                 ChannelItem channelItem) {
        if (adData == null) {
            return;
        }
        if (adData.onClick(activity, view)) {
            // The click is counted only when the ad actually opened something; the column id names
            // the event, or "list" when there is no column.
            StatUtil.onEvent("ad_click_" + (channelItem == null ? "list" : channelItem.getId()), adRes);
        }
    }

    static void reportNoFill(String slotId, String from) {
        // A no-fill event carries the slot id, not a source name.
        StatUtil.onEvent("ad_nofill_" + from, slotId);
    }

    /** Opens a landing page in the browser's web view; false when there is no page or no web view. */
    static boolean openLandingPage(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        IHomeControlService homeService = ServiceRegistry.getInstance()
                .getService(ServiceRegistry.TAG_HOMEPAGE, IHomeControlService.class);
        if (homeService == null) {
            return false;
        }
        // The URL is handed to the home page service's web view, with 0 as the second argument.
        homeService.showWeb(url, 0);
        return true;
    }
}
