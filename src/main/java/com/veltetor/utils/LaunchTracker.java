/*
 * Single call point for reporting how the browser was opened; the report itself is produced by
 * AppHelper.
 */
package com.veltetor.utils;

import android.content.Intent;

/**
 * 记录打开浏览器的入口；the same report as {@link AppHelper#reportLaunchSource(Intent)}.
 */
public class LaunchTracker {

    private LaunchTracker() {
    }

    public static void track(Intent intent) {
        AppHelper.reportLaunchSource(intent);
    }
}
