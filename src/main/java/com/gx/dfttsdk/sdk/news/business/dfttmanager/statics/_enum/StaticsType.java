package com.gx.dfttsdk.sdk.news.business.dfttmanager.statics._enum;

/**
 * Kind of page a list's statistics belong to.
 */
public enum StaticsType {
    RECOMMEND,//推荐
    NORMAL,//普通频道
    VIDEO,//视频
}
