/*
 * Formats and parses times with SimpleDateFormat in the default locale, finds the start of the
 * current local day, and measures the gap between two timestamps written in DEFAULT_PATTERN.
 * getMillisBetween builds on parse, which reports failure as null so that the caller can collapse
 * it to 0.
 */
package com.veltetor.base.util;

import com.veltetor.utils.eventmodel.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与计算。当天日期字符串与同一天判断沿用 {@link DateUtils}。
 */
public class DateUtil extends DateUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按 pattern 格式化毫秒时间戳
     */
    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /**
     * 按 pattern 格式化日期，date 为空时返回空串
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 同 {@link #format(Date, String)}
     */
    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /**
     * 按 pattern 解析 source，返回毫秒时间戳；解析失败时返回 null
     */
    public static Long parse(String pattern, String source) {
        // Empty input is rejected up front; an invalid pattern still throws
        // IllegalArgumentException from the SimpleDateFormat constructor.
        if (source == null || source.length() == 0) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(source);
            return date == null ? null : date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 今天 0 点 0 分 0 秒 0 毫秒的时间戳
     */
    public static long getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        // Clearing every field below the day in the default time zone gives local midnight. All
        // four fields are needed, or leftover minutes, seconds or milliseconds remain.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 两个 "yyyy-MM-dd HH:mm:ss" 格式时间之间的毫秒数（end 减 start）；任一为空或无法解析时返回 0
     */
    public static long getMillisBetween(String start, String end) {
        Long startMillis = parse(DEFAULT_PATTERN, start);
        Long endMillis = parse(DEFAULT_PATTERN, end);
        if (startMillis == null || endMillis == null) {
            return 0;
        }
        // Inputs a minute and a half apart give 90000; an end earlier than the start gives a
        // negative result.
        return endMillis - startMillis;
    }
}
