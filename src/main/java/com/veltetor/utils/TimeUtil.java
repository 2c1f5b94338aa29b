/*
 * Formats millisecond durations as clock text; seconds are truncated and hours are not
 * zero-padded.
 */
package com.veltetor.utils;

import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 把时长（毫秒）格式化为 "mm:ss"，满一小时为 "h:mm:ss"。Negative values count as 0.
     * Examples: 90000 -> "01:30", 3725000 -> "1:02:05".
     */
    public static String formatDuration(long durationMs) {
        // Integer division drops the milliseconds, so 1999 ms shows "00:01".
        long totalSeconds = durationMs < 0 ? 0 : durationMs / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
