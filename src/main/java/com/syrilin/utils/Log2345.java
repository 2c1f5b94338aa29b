/*
 * Holds one static helper, v, which passes its tag and message unchanged to LogUtil.log, so
 * verbose lines look the same as every other log line.
 */
package com.syrilin.utils;

import com.veltetor.base.util.LogUtil;

/**
 * The old version's log helper. It is the current version's {@link LogUtil} (same debug switch
 * and output) with the one extra level the old code uses.
 */
public class Log2345 extends LogUtil {

    /**
     * Verbose messages have no level of their own in LogUtil and go out as plain log lines.
     */
    public static void v(String tag, String msg) {
        LogUtil.log(tag, msg);
    }
}
