/*
 * Reads version, package name, channel and manifest meta-data for this app, and installation state
 * for other packages. Own-app lookups go through getOwnPackageInfo and
 * ActivityUtil.getPackageInfo. Every reader turns a missing result into a fixed fallback instead
 * of throwing: an empty string or 0 for this app's version, -1 for another app's version code, and
 * null for meta-data. The many aliases just forward to getVersionName, getVersionCode,
 * getPackageName and getMetaData.
 */
package com.veltetor.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 应用自身与其他已安装应用的信息：版本、包名、渠道和清单中的 meta-data。
 */
public class AppInfoUtil {

    /** 清单中保存渠道号的 meta-data 名 */
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    /**
     * 本应用的 versionName，读取失败时返回空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getOwnPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 本应用的 versionCode，读取失败时返回 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getOwnPackageInfo(context);
        // 0 marks a failed read of this app's own version, while the two-argument overload below
        // uses -1 for a package that is not found.
        return info != null ? info.versionCode : 0;
    }

    /**
     * 同 {@link #getVersionName(Context)}
     */
    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    /**
     * 同 {@link #getVersionName(Context)}
     */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * 同 {@link #getVersionCode(Context)}
     */
    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    /**
     * 指定应用的 versionCode，未安装时返回 -1
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = ActivityUtil.getPackageInfo(context, packageName);
        return info != null ? info.versionCode : -1;
    }

    /**
     * 指定包名的应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // A package counts as installed purely when a PackageInfo comes back for its name.
        return ActivityUtil.getPackageInfo(context, packageName) != null;
    }

    /**
     * 本应用的包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 同 {@link #getPackageName(Context)}
     */
    public static String getOwnPackageName(Context context) {
        return getPackageName(context);
    }

    /**
     * 渠道号：清单中 UMENG_CHANNEL 的值，没有时返回 null
     */
    public static String getChannel(Context context) {
        // The channel is just one meta-data key, so it follows getMetaData's null and conversion
        // rules.
        return getMetaData(context, CHANNEL_META_KEY);
    }

    /**
     * 清单 application 节点下名为 key 的 meta-data，转为字符串返回；没有或读取失败时返回 null
     */
    public static String getMetaData(Context context, String key) {
        // An empty key can never match, so it is rejected before the package manager is touched.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // GET_META_DATA is required; without it appInfo.metaData is not filled in.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                Object value = metaData.get(key);
                // Manifest meta-data keeps its parsed type, so a numeric value comes back as a
                // number and is turned into text here; for example, an Integer 100 becomes "100".
                return value == null ? null : String.valueOf(value);
            }
        } catch (Exception e) {
            // Any failure, including the package lookup, is logged and falls through to the null
            // return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打包时写入清单的配置项（meta-data），同 {@link #getMetaData(Context, String)}
     */
    public static String getConfigValue(Context context, String key) {
        return getMetaData(context, key);
    }

    /**
     * 打包时写入清单的服务器环境（meta-data ENV_SWITCH_CONFIG：st1、st2、st3 或 online），没有时返回 null
     */
    public static String getEnvSwitchConfig(Context context) {
        return getMetaData(context, "ENV_SWITCH_CONFIG");
    }

    private static PackageInfo getOwnPackageInfo(Context context) {
        // A null context would otherwise fail on getPackageName; returning null lets callers apply
        // their fallbacks.
        if (context == null) {
            return null;
        }
        return ActivityUtil.getPackageInfo(context, context.getPackageName());
    }
}
