/*
 * Static shortcut to Logger.debug, so output appears at debug level and only in debug mode.
 */
package com.gx.dfttsdk.news.core_framework.log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(Object msg) {
        Logger.debug(msg);
    }
}
