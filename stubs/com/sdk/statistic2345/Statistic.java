// Stand-in for the 2345 statistics SDK (com.sdk.statistic2345.Statistic), not on Maven Central.
// No statistics are sent; only the debug-log switch is kept.
package com.sdk.statistic2345;

public class Statistic {
    private static volatile boolean debugLog;

    public static void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public static boolean isDebugLog() {
        return debugLog;
    }
}
