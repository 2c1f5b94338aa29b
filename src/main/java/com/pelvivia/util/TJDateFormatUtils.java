/*
 * Formats millisecond timestamps as text in the default locale and time zone.
 */
package com.pelvivia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TJDateFormatUtils {

    private TJDateFormatUtils() {
    }

    /**
     * @param timeMillis 毫秒时间戳
     * @param pattern    格式，如 yyyy-MM-dd、HH:mm:ss
     * @return 按本地时区格式化后的字符串
     */
    public static String format(long timeMillis, String pattern) {
        // A new SimpleDateFormat is built on every call because its instances are not thread-safe.
        // An invalid pattern throws IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(timeMillis));
    }
}
