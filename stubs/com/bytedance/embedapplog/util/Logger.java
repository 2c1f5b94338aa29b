// Stand-in for the ByteDance embed applog SDK (com.bytedance.embedapplog.util.Logger), not on
// Maven Central. Writes to logcat only while debug is on.
package com.bytedance.embedapplog.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "AppLog";

    public static boolean debug = false;
    public static boolean logCollect = false;

    public static void log(String msg, Throwable t) {
        if (debug) {
            Log.d(TAG, msg, t);
        }
    }
}
