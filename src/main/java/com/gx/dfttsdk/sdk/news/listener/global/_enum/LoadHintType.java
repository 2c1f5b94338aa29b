/*
 * Hint state passed together with LoadHintPageType to the load hint listeners.
 */
package com.gx.dfttsdk.sdk.news.listener.global._enum;

public enum LoadHintType {
    LOADING,//加载中
    ERROR,//出错
}
