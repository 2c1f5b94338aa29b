/*
 * Static string helpers for the novel pages. NOVEL_HOST is the base for both cover and reader
 * addresses, and the bookshelf page and NovelsHelper also read it.
 */
package com.veltetor.module.novel;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 小说页面的数字和地址格式化：人气数、封面地址、阅读页地址。
 */
public class NovelNumberFormatter {

    /**
     * The novel site, the same host the browser checks for its reader pages.
     */
    static final String NOVEL_HOST = "http://m.zhuishushenqi.com";

    private NovelNumberFormatter() {
    }

    /**
     * Counts of 10000 and more are shown in units of 万 with one decimal (15000 gives "1.5万");
     * smaller counts as they are.
     */
    public static String format(long count) {
        // 123456 gives 12.3456, which is formatted as "12.3万"; 9999 stays "9999", and negative
        // counts print as plain digits.
        if (count >= 10000) {
            return new DecimalFormat("0.0").format(count / 10000.0) + "万";
        }
        return String.valueOf(count);
    }

    /**
     * A full address is kept; a site path is put under the novel host.
     */
    public static String getCoverUrl(String cover) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(cover)) {
            return cover;
        }
        if (cover.startsWith("http://") || cover.startsWith("https://")) {
            return cover;
        }
        // A slash is added only when missing: "img/1.jpg" and "/img/1.jpg" both give NOVEL_HOST +
        // "/img/1.jpg".
        return NOVEL_HOST + (cover.startsWith("/") ? "" : "/") + cover;
    }

    /**
     * The reader page for "bookId/chapter", a path below /book/ as the browser's reader check
     * expects.
     */
    public static String getReadUrl(String path) {
        if (path == null) {
            path = "";
        }
        // Null counts as empty and gives NOVEL_HOST + "/book/". Only one leading slash is removed,
        // so "/42/3" gives NOVEL_HOST + "/book/42/3".
        return NOVEL_HOST + "/book/" + (path.startsWith("/") ? path.substring(1) : path);
    }
}
