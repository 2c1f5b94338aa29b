/*
 * Stand-in for com.we.sdk.SkyPermissionSettings of the closed "we" ad SDK (not on Maven Central):
 * the switches telling the SDK which permission-guarded data it may use. Only the setters the
 * browser calls; the stand-in just keeps the values.
 */
package com.we.sdk;

public class SkyPermissionSettings {

    private static volatile boolean sPermissionAppList = true;
    private static volatile boolean sPermissionStorage = true;
    private static volatile boolean sPermissionReadDeviceID = true;

    /** Whether the SDK may read the list of installed apps. */
    public static void setPermissionAppList(boolean allowed) {
        sPermissionAppList = allowed;
    }

    /** Whether the SDK may use external storage. */
    public static void setPermissionStorage(boolean allowed) {
        sPermissionStorage = allowed;
    }

    /** Whether the SDK may read the device id (phone state). */
    public static void setPermissionReadDeviceID(boolean allowed) {
        sPermissionReadDeviceID = allowed;
    }
}
