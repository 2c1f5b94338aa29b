/*
 * Looks up an installed app's display label through PackageManager, and returns "" rather than
 * null or an exception on any failure.
 */
package com.zensanor.commonlib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Package information lookups.
 */
public class PackageUtil {

    private PackageUtil() {
    }

    /**
     * The label of the installed application with the given package name, as shown in the
     * launcher. Returns "" for a null context, an empty name or a package that is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            // A package that is not installed makes this throw NameNotFoundException, which is
            // caught below and logged.
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            // getApplicationLabel falls back to the package name when the app has no label.
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
