/*
 * Groups display-kind constants for items shown in news lists.
 */
package com.gx.dfttsdk.sdk.news.common.newdisplay.news;

/**
 * Display parts of news list items.
 */
public class NewsItemDisplay {

    public enum NewsItemDisplayEnum {
        NID_FULL_UP_CHANNEL_ITEM,//列表内的频道条目
    }
}
