/*
 * Caches two flags derived from BuildFlavor. Every getter calls ensureLoaded() first, so the first
 * read loads them if loadConfig() has not run yet.
 */
package com.veltetor.utils;

/**
 * 版本配置：启动时按构建渠道读取一次，之后直接返回缓存的结果。
 */
public class ConfigUtil {

    /**
     * Volatile and written after both flags, so a thread that sees true also sees the flag values
     * written before it.
     */
    private static volatile boolean loaded = false;
    /** 极速版 */
    private static boolean liteVersion;
    /** 不弹设备权限申请框（OEM专版） */
    private static boolean permissionDialogDisabled;

    private ConfigUtil() {
    }

    /**
     * Reads the build configuration. The lite (极速) version is the jsBrowser flavor with its switch
     * on; the permission dialog is off for OEM builds that are not running as the standard build.
     */
    public static synchronized void loadConfig() {
        liteVersion = BuildFlavor.isJsBrowserEnabled();
        permissionDialogDisabled = !BuildFlavor.isStandardFlavor();
        loaded = true;
    }

    private static void ensureLoaded() {
        // loadConfig() is synchronized, so concurrent first reads load one after another rather
        // than interleaved.
        if (!loaded) {
            loadConfig();
        }
    }

    /**
     * 是否是极速版
     */
    public static boolean isLiteVersion() {
        ensureLoaded();
        return liteVersion;
    }

    /**
     * 是否关闭启动时的设备权限申请框
     */
    public static boolean isPermissionDialogDisabled() {
        ensureLoaded();
        return permissionDialogDisabled;
    }
}
