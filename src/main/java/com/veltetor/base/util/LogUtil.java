/*
 * Thin wrapper over android.util.Log that writes only when the installed package is debuggable.
 * isDebug reads FLAG_DEBUGGABLE from the Application supplied by CompatBrowser and caches the
 * answer, and every level method and alias checks it first. Single-argument variants use
 * DEFAULT_TAG.
 */
package com.veltetor.base.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.veltetor.compats.CompatBrowser;

/**
 * 日志工具。只有可调试（debuggable）的安装包才输出日志，正式包中所有方法都不输出。
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "browser";

    /**
     * null means the answer is not yet known; it is set once an Application is available and then
     * kept for the life of the process.
     */
    private static Boolean debug;

    /**
     * 当前安装包是否可调试。结果在第一次拿到 Application 后缓存。
     */
    public static boolean isDebug() {
        if (debug == null) {
            Application application = CompatBrowser.getApplication();
            if (application == null) {
                // Returning without caching means later calls retry once an Application exists.
                return false;
            }
            ApplicationInfo info = application.getApplicationInfo();
            debug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * 同 {@link #d(String, String)}
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * 同 {@link #e(String, String)}
     */
    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void log(String msg) {
        // The single-argument log goes to log with DEFAULT_TAG and then to i, so it logs at info
        // level.
        log(DEFAULT_TAG, msg);
    }

    /**
     * 同 {@link #i(String, String)}
     */
    public static void log(String tag, String msg) {
        i(tag, msg);
    }
}
