/*
 * Recognises the two internal addresses that both count as the home page; matching is exact and
 * case-sensitive, so any other text, including null, gives false.
 */
package com.veltetor.utils;

import android.text.TextUtils;

/**
 * 首页判断
 */
public class HomePageUtil {

    /** 首页（导航页）地址 */
    private static final String HOME_PAGE_URL = "about:homepage";
    /** 空白页地址，新建标签时显示首页 */
    private static final String BLANK_URL = "about:blank";

    private HomePageUtil() {
    }

    /**
     * @return url 为首页或空白页地址时为 true；null 或空串为 false
     */
    public static boolean isHomePage(String url) {
        return TextUtils.equals(url, HOME_PAGE_URL) || TextUtils.equals(url, BLANK_URL);
    }
}
