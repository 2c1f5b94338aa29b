/*
 * Holds one static flag, volatile so a change made on one thread is seen by readers on others.
 */
package com.taltelix.common.utils;

/**
 * Logging switch of the planet SDK: its logs are written only in debug mode.
 */
public class Logger {

    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
