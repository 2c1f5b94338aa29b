/*
 * Gson maps the ad server answer into these fields. positions and threshold are handed out as
 * received. toNewsList wraps each item in an Ads inside a News whose link type is AD. Missing JSON
 * fields stay null, or 0 for index.
 */
package com.gx.dfttsdk.sdk.news.serverbean;

import com.google.gson.annotations.SerializedName;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.StringUtils;
import com.gx.dfttsdk.sdk.news.bean.Ads;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Type;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad server answer: the ads, the insert positions of the page and, for union ads, the cache
 * threshold of the slot.
 */
public class DfttAdvertisment {
    @SerializedName("data")
    private List<Item> data;
    @SerializedName("positions")
    private List<Type> positions;
    @SerializedName("threshold")
    private String threshold;

    /**
     * SerializedName ties each field to its server key, so renaming a Java field leaves the JSON
     * it reads unchanged.
     */
    public static class Item {
        @SerializedName("rowkey")
        String rowkey;
        @SerializedName("adposition")
        String adPosition;
        @SerializedName("index")
        int index;
        @SerializedName("starttime")
        String startTime;
        @SerializedName("expiretime")
        String expireTime;
    }

    public List<Type> getPositions() {
        return positions;
    }

    public String getThreshold() {
        return threshold;
    }

    /**
     * The ads as list items. An ad without a start time starts at receiveTime.
     */
    public ArrayList<News> toNewsList(boolean dsp, long receiveTime) {
        ArrayList<News> list = new ArrayList<>();
        // Missing data gives an empty list, not null. Null entries are skipped, so the result can
        // be shorter than data.
        if (data == null) {
            return list;
        }
        for (Item item : data) {
            if (item == null) {
                continue;
            }
            Ads ads = new Ads();
            ads.setDsp(dsp);
            ads.setAdPosition(item.adPosition);
            ads.setIndex(item.index);
            // A null or empty starttime becomes receiveTime as decimal text, for example 5000
            // becomes "5000". A value from the server is kept as it is.
            ads.setStartTime(StringUtils.isEmpty(item.startTime) ? String.valueOf(receiveTime) : item.startTime);
            ads.setExpireTime(item.expireTime);
            News news = new News();
            news.setKey(item.rowkey);
            news.setLinkUI(NewsLinkUIEnum.AD);
            news.setAds(ads);
            list.add(news);
        }
        return list;
    }
}
