/*
 * Passed together with a LoadHintType to the load hint listeners.
 */
package com.gx.dfttsdk.sdk.news.listener.global._enum;

/**
 * Page a load hint is shown on.
 */
public enum LoadHintPageType {
    LIST,//列表页
    DETAIL,//详情页
}
