/*
 * Integer codes for buttons on the web-page bottom bar, all in the 10001–10005 range. The
 * source-retention @IntDef lets lint check values annotated with WebNavTabTypeMarker.
 */
package com.veltetor.bottomnav.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定义网页底部导航栏 tabtype类型常量
 *
 */
public interface IWebNavTabType {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WEBTAB_TYPE_BACK, WEBTAB_TYPE_FORWARD, WEBTAB_TYPE_MENU, WEBTAB_TYPE_TABSWITCH, WEBTAB_TYPE_HOST})
    @interface WebNavTabTypeMarker {
    }

    // 网页导航栏按钮业务类型定义
    int WEBTAB_TYPE_BACK = 10001;

    int WEBTAB_TYPE_FORWARD = 10002;

    int WEBTAB_TYPE_MENU = 10003;

    int WEBTAB_TYPE_TABSWITCH = 10005;

    int WEBTAB_TYPE_HOST = 10004;// 首页

}
