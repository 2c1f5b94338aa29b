/*
 * Builds a multi-line text of package, version, channel, flavor and device data for display. Each
 * value is fetched fresh on every call from AppInfoUtil, AppHelper, BuildFlavor and
 * android.os.Build, and nothing is cached.
 */
package com.veltetor.utils;

import android.os.Build;

import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.compats.CompatBrowser;

/**
 * 构建信息（用于构建配置页展示）
 */
public class BuildInfoUtils {

    private BuildInfoUtils() {
    }

    /**
     * One "name: value" line each for the package, version, channel, flavor and device.
     */
    public static String getBuildInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("packageName: ").append(AppInfoUtil.getPackageName(CompatBrowser.getApplication())).append('\n');
        sb.append("versionName: ").append(AppInfoUtil.getVersionName(CompatBrowser.getApplication())).append('\n');
        sb.append("versionCode: ").append(AppInfoUtil.getVersionCode(CompatBrowser.getApplication())).append('\n');
        sb.append("channel: ").append(AppHelper.getAppChannel()).append('\n');
        sb.append("flavor: ").append(getFlavorName()).append('\n');
        // Printed as its own line because the standard check is a separate BuildFlavor test from
        // the flavor name above.
        sb.append("standard: ").append(BuildFlavor.isStandardFlavor()).append('\n');
        sb.append("device: ").append(Build.BRAND).append(' ').append(Build.MODEL).append('\n');
        // The last line gets no trailing newline, so the text does not end with an empty line.
        sb.append("android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(')');
        return sb.toString();
    }

    /**
     * The flavors are tested in this fixed order and the first match wins. A build matching none
     * gives an empty name, so its flavor line shows nothing after the colon.
     */
    private static String getFlavorName() {
        if (BuildFlavor.isDaohangFlavor()) {
            return BuildFlavor.DAOHANG_FLAVOR;
        } else if (BuildFlavor.isBrowserFlavor()) {
            return BuildFlavor.BROWSER_FLAVOR;
        } else if (BuildFlavor.isJsBrowserFlavor()) {
            return BuildFlavor.JS_BROWSER_FLAVOR;
        } else if (BuildFlavor.isOemFlavor()) {
            return BuildFlavor.OEM_BROWSER_FLAVOR;
        } else if (BuildFlavor.isXxOemFlavor()) {
            return BuildFlavor.XX_OEM_BROWSER_FLAVOR;
        }
        return "";
    }
}
