/*
 * Small helpers for web and download screens: tolerant int parsing, spotting error pages by their
 * title text, and formatting byte counts.
 */
package com.veltetor.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

/**
 * 网页与下载用到的几个解析、判断方法。
 */
public class IntParser {

    /**
     * WebView 加载失败时系统错误页的标题，以及服务器 404 / 500 错误页的常见标题
     */
    private static final String[] ERROR_TITLES = {
            "网页无法打开", "找不到网页", "Webpage not available", "Web page not available",
            "404 Not Found", "500 Internal Server Error"
    };

    /**
     * 把字符串解析为 int，为空或不是整数时返回 defaultValue
     */
    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; decimals such as "4.2" and
            // values beyond the int range throw and fall back to defaultValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 网页标题是否表示加载出错：含有上面任一错误页标题时返回 true
     */
    public static boolean isErrorTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        for (String errorTitle : ERROR_TITLES) {
            // Matching is a case-sensitive substring search, so a title such as "404 Not Found -
            // server" counts as an error page.
            if (title.contains(errorTitle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同 {@link #isErrorTitle(String)}
     */
    public static boolean isErrorPageTitle(String title) {
        return isErrorTitle(title);
    }

    /**
     * 字节数格式化为带单位的文字，如 "1.5 MB"
     */
    public static String formatSize(Context context, long size) {
        // The unit choice and number format come from the platform and follow the context's
        // locale.
        return Formatter.formatFileSize(context, size);
    }
}
