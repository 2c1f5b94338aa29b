/*
 * NewsListAdapter draws REFRESH_LIST rows as a centred time marker only.
 */
package com.gx.dfttsdk.sdk.news.bean.enumparams;

/**
 * How a list item is shown and where a click on it leads.
 */
public enum NewsLinkUIEnum {
    NORMAL,//普通新闻
    VIDEO,//视频
    AD,//广告
    REFRESH_LIST,//"上次看到这里,点击刷新"的刷新提示条
}
