/*
 * Uses ActivityManager to check whether the app's main process is in the foreground.
 */
package com.gx.dfttsdk.sdk.news.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class AppStateUtils {

    private AppStateUtils() {
    }

    /**
     * true when this app's process is in the foreground.
     */
    public static boolean isAppForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // The system may return null here; that, a missing context and a missing service all count
        // as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches the process whose name equals the package name. Other processes of the app,
            // which have different names, are not checked, and the first match decides the result.
            if (packageName.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
