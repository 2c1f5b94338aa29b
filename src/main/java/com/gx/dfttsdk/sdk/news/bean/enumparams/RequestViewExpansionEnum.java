/*
 * Two request kinds, with no data attached to either.
 */
package com.gx.dfttsdk.sdk.news.bean.enumparams;

/**
 * Which request an error page stands for, handed back on retry.
 */
public enum RequestViewExpansionEnum {
    LIST,//列表请求
    DETAIL,//详情请求
}
