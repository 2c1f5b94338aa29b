/*
 * Issues one Baidu feed-ad request per call. fetchAd builds a BaiduNative from the context, place
 * id and listener and starts it at once, so nothing is kept between requests.
 */
package com.veltetor.js.adbaidu;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;

/**
 * Requests Baidu feed ads for an ad place; the result goes to the listener.
 */
public class BaiduAdManager {
    /**
     * Ad place of the ad inserted into news-detail pages. The id is issued by the ad network and is
     * not part of the source; empty until configured.
     */
    public static String adNewsDetailPosID = "";

    private BaiduAdManager() {
    }

    public static void fetchAd(Context context, com.baidu.mobad.feeds.a.a_2 listener, String adPlaceId) {
        new BaiduNative(context, adPlaceId, listener).makeRequest();
    }
}
