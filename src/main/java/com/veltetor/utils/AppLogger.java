/*
 * Maps five level-named methods onto LogUtil, one call each, with no filtering of its own, so the
 * debug switch and the output format come from LogUtil alone.
 */
package com.veltetor.utils;

import com.veltetor.base.util.LogUtil;

/**
 * Log helper with level-named methods. It is the same thing as {@link LogUtil}: every call is
 * passed on to the matching LogUtil method, so output and the debug switch are shared.
 */
public class AppLogger {

    private AppLogger() {
    }

    /**
     * Verbose messages have no level of their own in LogUtil and go out as plain log lines.
     */
    public static void verbose(String tag, String msg) {
        LogUtil.log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtil.error(tag, msg);
    }
}
