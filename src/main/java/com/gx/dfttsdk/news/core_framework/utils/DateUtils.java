/*
 * Turns stored millisecond texts into display strings, rejecting anything but plain digits before
 * parsing.
 */
package com.gx.dfttsdk.news.core_framework.utils;

import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats a millisecond timestamp given as text. Text that is not a number gives "".
     */
    public static String format(String timeMillis, String pattern) {
        // Rules out null, "", signs and decimals, so "-1000" returns "" rather than a date before
        // the epoch.
        if (!NumberUtils.isDigits(timeMillis)) {
            return "";
        }
        // A new formatter is built per call because SimpleDateFormat keeps state and isn't
        // thread-safe; the default locale and time zone shape the output.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(NumberUtils.toLong(timeMillis)));
    }
}
