/*
 * Passes every loading URL straight to RecentUrlSet.addRecentUrl and keeps no state of its own.
 */
package com.veltetor.utils;

/**
 * 记录网页跳转；each loaded URL is added to {@link RecentUrlSet}.
 */
public class UrlTracker {

    private UrlTracker() {
    }

    public static void onUrlLoading(String url) {
        RecentUrlSet.addRecentUrl(url);
    }
}
