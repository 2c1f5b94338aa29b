/*
 * Adds info(tag, msg), which forwards to LogUtil.i; everything else is inherited.
 */
package com.syrilin.common.util;

import com.veltetor.base.util.LogUtil;

/**
 * Old-version log helper of the video player; it is {@link LogUtil} with a level-named
 * {@code info}.
 */
public class Logger extends LogUtil {

    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }
}
