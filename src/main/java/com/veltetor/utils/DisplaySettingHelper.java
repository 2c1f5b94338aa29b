/*
 * Starts the system display settings from a live activity. A null or finishing activity is
 * ignored, and a failed start is only logged, so callers never see an exception.
 */
package com.veltetor.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * 打开系统的显示设置页面
 */
public class DisplaySettingHelper {

    private DisplaySettingHelper() {
    }

    public static void showDisplaySetting(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
        } catch (Exception e) {
            // No settings page on this device.
            e.printStackTrace();
        }
    }
}
