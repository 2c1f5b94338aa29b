/*
 * Every method checks CoreFrameworkSdk.isDebugEnabled at call time. Logging therefore follows the
 * newest SDK's debug flag and stays silent before any SDK is built. All output uses one tag, and
 * debug is a second name for d.
 */
package com.gx.dfttsdk.news.core_framework.log;

import android.util.Log;

import com.gx.dfttsdk.news.core_framework.sdk.CoreFrameworkSdk;

/**
 * SDK logger; prints only while the SDK runs in debug mode.
 */
public final class Logger {
    private static final String TAG = "DFTTSdk";

    private Logger() {
    }

    private static boolean enabled() {
        return CoreFrameworkSdk.isDebugEnabled();
    }

    public static void log(Object msg) {
        if (enabled()) {
            // String.valueOf turns a null message into the text null instead of throwing.
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(Object msg) {
        if (enabled()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void debug(Object msg) {
        d(msg);
    }

    public static void info(Object msg) {
        if (enabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
