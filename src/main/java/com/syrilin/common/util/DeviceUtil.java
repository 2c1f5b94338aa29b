/*
 * Forwards network checks to NetworkUtil and reports the platform API level from
 * Build.VERSION.SDK_INT.
 */
package com.syrilin.common.util;

import android.os.Build;

import com.veltetor.utils.NetworkUtil;

/**
 * Device state queries of the old version, answered by the current version's helpers.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * @param userTriggered whether the check comes from a user action (the current version then
     *                      shows its "no network" hint)
     */
    public static boolean isNetworkAvailable(boolean userTriggered) {
        return NetworkUtil.isNetworkAvailable(userTriggered);
    }

    public static int getSdkVersion() {
        // API level of the running platform, for example 28 on Android 9, used for version checks.
        return Build.VERSION.SDK_INT;
    }
}
