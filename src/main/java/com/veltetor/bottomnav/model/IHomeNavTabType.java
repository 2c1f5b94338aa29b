/*
 * Integer jump-type codes for home bottom-bar tabs, compared against BottomItemData.jumpType and
 * BottomTabItem.jumpType. The source-retention @IntDef lets lint check int values annotated with
 * NavTabTypeMarker. The codes are not declared in numeric order.
 */
package com.veltetor.bottomnav.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定义首页底部导航栏 tab1type类型常量
 *
 */
public interface IHomeNavTabType {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NAVTAB_TYPE_NEWS, NAVTAB_TYPE_WS_SMALLVIDEO, NAVTAB_TYPE_SDK_SHORTVIDEO, NAVTAB_TYPE_SDK_SMALLVIDEO, NAVTAB_TYPE_WEB
            , NAVTAB_TYPE_UNENABLE, NAVTAB_TYPE_NEWS_EXPAND, NAVTAB_TYPE_NOVEL, NAVTAB_TYPE_H5LIVE, NAVTAB_TYPE_COMMON_H5
            , NAVTAB_TYPE_PLANET, NAVTAB_TYPE_PLANET_GAME, NAVTAB_TYPE_DEEPLINK, NAVTAB_TYPE_STAR_CENTER, NAVTAB_TYPE_MENU
    })
    @interface NavTabTypeMarker {
    }

    int NAVTAB_TYPE_DEEPLINK = 10;
    int NAVTAB_TYPE_PLANET = 6;
    int NAVTAB_TYPE_NEWS = 2;
    int[] NAVTAB_TYPE_UNSELECTS = {};
    @Deprecated
    int NAVTAB_TYPE_WS_SMALLVIDEO = 1;
    int NAVTAB_TYPE_SDK_SHORTVIDEO = 4;
    int NAVTAB_TYPE_SDK_SMALLVIDEO = 5;

    int NAVTAB_TYPE_WEB = 3;
    int NAVTAB_TYPE_NOVEL = 7;
    int NAVTAB_TYPE_H5LIVE = 8;

    int NAVTAB_TYPE_COMMON_H5 = 13;

    int NAVTAB_TYPE_NEWS_EXPAND = 10002;// 新闻扩展
    int NAVTAB_TYPE_UNENABLE = -1;

    int NAVTAB_TYPE_PLANET_GAME = 9;

    int NAVTAB_TYPE_STAR_CENTER = 11;

    int NAVTAB_TYPE_MENU = 12; // 底部导航栏下拉菜单button
}
