/*
 * Returns the running system's API level, for version checks elsewhere.
 */
package com.veltetor.base.util;

import android.os.Build;

/**
 * 系统版本。
 */
public class SystemVersion {

    /**
     * 当前系统的 API level
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
