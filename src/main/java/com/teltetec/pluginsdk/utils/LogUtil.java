/*
 * Every message is written at debug level under one fixed tag, with the step name and a colon in
 * front.
 */
package com.teltetec.pluginsdk.utils;

import android.util.Log;

/**
 * Logging of the plug-in SDK, under one tag.
 */
public class LogUtil {

    private static final String TAG = "PluginSdk";

    /**
     * Logs msg, prefixed with the name of the step that logs it.
     */
    public static void log(String step, String msg) {
        // For example, log("init", "ok") writes "init: ok".
        Log.d(TAG, step + ": " + msg);
    }
}
