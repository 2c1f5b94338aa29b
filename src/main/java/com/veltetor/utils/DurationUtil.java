/*
 * Parses colon-separated duration text into seconds in one pass over its parts.
 */
package com.veltetor.utils;

import android.text.TextUtils;

/**
 * 时长文字解析，是 {@link TimeUtil#formatDuration(long)} 的逆过程。
 */
public class DurationUtil {

    private DurationUtil() {
    }

    /**
     * 把 "ss"、"mm:ss" 或 "h:mm:ss" 形式的时长解析为秒数。
     * Examples: "01:30" -> 90, "1:02:05" -> 3725, "45" -> 45. Empty or malformed text gives 0.
     */
    public static int parseDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        // A trailing colon adds nothing, because split drops trailing empty parts: "1:" gives 1. A
        // leading colon gives an empty part, which fails to parse, so the result is 0.
        String[] parts = duration.trim().split(":");
        int seconds = 0;
        try {
            for (String part : parts) {
                // Each part shifts the running total one base-60 place: "1:02:05" gives 1, then
                // 62, then 3725. More than three parts are handled the same way.
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }
}
