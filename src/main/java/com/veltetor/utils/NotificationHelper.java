/*
 * Reads the system notification title and text colors into two public static fields, then judges
 * from them whether the notification background is dark. isDarkTheme loads the colors lazily while
 * both are still 0, prefers the title color, and compares its brightness with the midpoint of the
 * range.
 */
package com.veltetor.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.veltetor.compats.CompatBrowser;

/**
 * 系统通知栏文字颜色：读取系统通知标题/内容的文字颜色，供自定义通知（RemoteViews）与系统风格一致。
 */
public class NotificationHelper {

    /** 通知内容文字颜色；0 表示尚未读取 */
    public static int textColorOnStatusbar = 0;
    /** 通知标题文字颜色；0 表示尚未读取 */
    public static int titleColorOnStatusbar = 0;

    private NotificationHelper() {
    }

    /**
     * Reads the title and text colors of the system notification text appearances. A color that
     * cannot be read stays 0.
     */
    @SuppressWarnings("deprecation")
    public static void loadStatusBarColors(Context context) {
        if (context == null) {
            return;
        }
        // Each color is read on its own, so one can be found while the other stays 0.
        titleColorOnStatusbar = readTextColor(context, android.R.style.TextAppearance_StatusBar_EventContent_Title);
        textColorOnStatusbar = readTextColor(context, android.R.style.TextAppearance_StatusBar_EventContent);
    }

    private static int readTextColor(Context context, int styleRes) {
        TypedArray array = null;
        try {
            // The style is read with a one-attribute array, so index 0 below is textColor.
            array = context.obtainStyledAttributes(styleRes, new int[]{android.R.attr.textColor});
            return array.getColor(0, 0);
        } catch (Exception e) {
            return 0;
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    /**
     * 通知栏是否为深色背景：系统通知标题文字为浅色时认为是深色主题。
     * The colors are loaded first when they were not read yet; with no color known it is false.
     */
    public static boolean isDarkTheme() {
        // A color whose value really is 0 looks the same as one not yet read, so that result
        // triggers another read on each call.
        if (titleColorOnStatusbar == 0 && textColorOnStatusbar == 0) {
            loadStatusBarColors(CompatBrowser.getApplication());
        }
        int color = titleColorOnStatusbar != 0 ? titleColorOnStatusbar : textColorOnStatusbar;
        if (color == 0) {
            return false;
        }
        // Perceived brightness, 0..255.
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        // White gives 255 and true; a mid grey of 128, 128, 128 gives 128 and false, because the
        // test is strictly greater.
        return brightness > 128;
    }
}
