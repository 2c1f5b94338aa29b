/*
 * Keeps one or two formatted page URLs in a static set shared by all callers. resetRecentUrl seeds
 * it, addRecentUrl grows it only while it is seeded, and hasRecentUrls reports whether it holds
 * one or two.
 */
package com.veltetor.utils;

import android.text.TextUtils;

import com.veltetor.webframe.UrlUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 历史Url记录
 */
public class RecentUrlSet {

    private static Set<String> recentUrls = new HashSet<>(3);

    /**
     * 添加最近浏览页面URL
     */
    public static void addRecentUrl(String mUrl) {
        if (recentUrls.size() == 0) {
            return;
        }
        mUrl = UrlUtil.formatUrl(mUrl);
        if (!TextUtils.isEmpty(mUrl)) {
            recentUrls.add(mUrl);
        }
        // A third distinct URL empties the set: reset(A), add(B), add(C) leaves it empty, while
        // re-adding A keeps the size.
        if (recentUrls.size() > 2) {
            recentUrls.clear();
        }
    }

    /**
     * 重置最近浏览页面URL
     */
    public static void resetRecentUrl(String mUrl) {
        recentUrls.clear();
        mUrl = UrlUtil.formatUrl(mUrl);
        recentUrls.add(mUrl);//添加新页面
    }

    public static boolean hasRecentUrls() {
        return recentUrls.size() == 1 || recentUrls.size() == 2;
    }

    public static void clearRecentUrls() {
        recentUrls.clear();
    }
}
