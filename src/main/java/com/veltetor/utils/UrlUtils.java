/*
 * Two static checks on URL strings: whether a URL uses a browser-local scheme, and whether it is
 * an http or https page on a listed news host. Both return false for null or empty input, and
 * neither changes any state.
 */
package com.veltetor.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 网址判断
 */
public class UrlUtils {

    /**
     * 新闻详情页所在的域名（新闻源）
     */
    private static final String[] NEWS_DETAIL_HOSTS = {"dftoutiao.com"};

    private UrlUtils() {
    }

    /**
     * @return 本地页面（file:、about:、content:、data:、javascript:）时为 true
     */
    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Trimming and lowercasing first means " JavaScript:void(0)" still counts as local.
        String lower = url.trim().toLowerCase();
        return lower.startsWith("file:") || lower.startsWith("about:") || lower.startsWith("content:")
                || lower.startsWith("data:") || lower.startsWith("javascript:");
    }

    /**
     * @return http/https 地址且域名属于新闻源（含其子域名）时为 true
     */
    public static boolean isNewsDetailUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Uri.getHost is null for a URL without an authority, such as a scheme-only or relative
        // string, so those are rejected before any host is compared.
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase();
        for (String newsHost : NEWS_DETAIL_HOSTS) {
            // The dot in front of the listed host lets a subdomain match, while a host that only
            // ends in the same letters without the dot does not.
            if (host.equals(newsHost) || host.endsWith("." + newsHost)) {
                return true;
            }
        }
        return false;
    }
}
