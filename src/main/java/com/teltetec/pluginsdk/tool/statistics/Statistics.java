/*
 * Reporting only writes to the Android error log under the PluginSdk tag, with the stack trace
 * attached.
 */
package com.teltetec.pluginsdk.tool.statistics;

import android.util.Log;

/**
 * Error reporting of the plug-in SDK.
 */
public class Statistics {

    private static final String TAG = "PluginSdk";

    /** Records an exception the SDK caught and carried on from. A null exception is ignored. */
    public static void reportException(Throwable e) {
        if (e == null) {
            return;
        }
        Log.e(TAG, "reportException: " + e, e);
    }
}
