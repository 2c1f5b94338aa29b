/*
 * log forwards to LogUtil.log and d forwards to LogUtil.d, passing tag and message through with no
 * filtering or formatting of their own.
 */
package com.veltetor.utils;

import com.veltetor.base.util.LogUtil;

/**
 * Short-named log helper kept for older callers. Everything goes through
 * {@link LogUtil}, so the same debug switch and output apply.
 */
public class Logger {

    private Logger() {
    }

    /**
     * 普通日志
     */
    public static void log(String tag, String msg) {
        LogUtil.log(tag, msg);
    }

    /**
     * 调试日志
     */
    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }
}
