/*
 * Static-only logging helper: the private constructor blocks instances, and d() skips null
 * messages so Log.d never receives one.
 */
package com.zensanor.permissionlibrary;

import android.util.Log;

/**
 * Debug log of the permission SDK. Writes only while PermissionSDK.DEBUG is on.
 */
public class MLog {

    private static final String TAG = "PermissionSDK";

    private MLog() {
    }

    public static void d(String msg) {
        if (PermissionSDK.DEBUG && msg != null) {
            Log.d(TAG, msg);
        }
    }
}
