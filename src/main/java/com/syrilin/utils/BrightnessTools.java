/*
 * Switches the current activity window between a dim night brightness and the system brightness,
 * but only when the system is not in automatic brightness mode. setNightModel and setDayModel both
 * consult setBrightness, which reports whether automatic mode is on, before changing the window's
 * own brightness value. Other helpers store the night flag in preferences and write the system
 * brightness mode.
 */
package com.syrilin.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.WindowManager;

public class BrightnessTools {
    /**
     * Window brightness used at night, as a fraction of full brightness.
     */
    private static final float MIN_BRIGHTNESS = 0.05f;

    /**
     * Only saves the night flag in the default preferences; the window brightness itself is not
     * changed here.
     */
    public static void changeBrightness(Activity mActivity, boolean night) {
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit()
                .putBoolean("reader_mode_night_53", night).commit();
    }

    /**
     * 设置显示模式为夜间
     */
    public static void setNightModel(Activity mActivity) {
        if (true == setBrightness(mActivity.getContentResolver())) {// 如果当前是自动调整亮度模式，则返回
            return;
        }
        // System brightness runs 0 to 255; 255 is the fallback if the setting cannot be read.
        int systemBrightness = Settings.System.getInt(
                mActivity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        float factBrightness = (float) systemBrightness / 255.0f;
        // A system level already at or below the minimum is left alone; e.g. 10/255 is about
        // 0.039, so nothing changes, while 128/255 is about 0.50 and the window is dimmed to 0.05.
        // A level of 0 is not above 0 and also gets 0.05.
        if (factBrightness <= MIN_BRIGHTNESS && factBrightness > 0) {
            return;
        } else {
            WindowManager.LayoutParams lp = mActivity.getWindow()
                    .getAttributes();
            lp.screenBrightness = MIN_BRIGHTNESS;
            mActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 设置显示模式为日间
     */
    public static void setDayModel(Activity mActivity) {
        if (true == setBrightness(mActivity.getContentResolver())) {// 如果当前是自动调整亮度模式，则返回
            return;
        }
        int systemBrightness = Settings.System.getInt(
                mActivity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        // Restores day mode by setting the window to the system level itself, e.g. 204 gives 0.8.
        float factBrightness = (float) systemBrightness / 255.0f;
        WindowManager.LayoutParams lp = mActivity.getWindow()
                .getAttributes();
        lp.screenBrightness = factBrightness;
        mActivity.getWindow().setAttributes(lp);

    }

    /**
     * 判断是否为自动调整亮度模式，ture表示自动调节模式、false反之
     */
    public static boolean setBrightness(ContentResolver resolver) {
        boolean bWantAutoBrightness = true;
        if (!isAutoBrightness(resolver)) {
            bWantAutoBrightness = false;
        }
        return bWantAutoBrightness;
    }

    /**
     * Writes the system brightness mode and notifies observers of that setting's URI so they see
     * the change.
     */
    public static void setBrightnessMode(ContentResolver resolver, int BrightnessValue) {
        Uri uri = Settings.System.getUriFor("screen_brightness_mode");
        Settings.System.putInt(resolver, "screen_brightness_mode", BrightnessValue);
        resolver.notifyChange(uri, null);
    }

    private static boolean isAutoBrightness(ContentResolver resolver) {
        boolean booleanAutomicBrightness = false;
        try {
            // Mode value 1 is the platform's automatic mode; any other value counts as manual.
            booleanAutomicBrightness = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == 1;
        } catch (SettingNotFoundException e) {
            // If the setting does not exist the mode is treated as manual.
            e.printStackTrace();
        }
        return booleanAutomicBrightness;
    }
}
