/*
 * Wraps android.util.Log so that each call prints only while WlbConfigure reports debug as
 * enabled. The one-argument e uses the TJStatistics tag.
 */
package com.pelvivia.util;

import android.util.Log;

import com.pelvivia.WlbConfigure;

/**
 * 统计SDK的日志输出，只有在 WlbConfigure.setDebugEnable(true) 之后才打印
 */
public class TJLog {
    private static final String DEFAULT_TAG = "TJStatistics";

    private TJLog() {
    }

    /**
     * The flag is read on every call, so turning debug on or off takes effect at once.
     */
    private static boolean enabled() {
        return WlbConfigure.isDebugEnable();
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            // String.valueOf makes a null message print as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }
}
