/*
 * Applies a status bar colour to an activity's window and picks icon contrast from that colour.
 * setStatusBarColor returns early for a null or finishing activity, a system before Android 5.0,
 * or a missing window. isLightColor chooses light or dark icons by weighted luminance.
 */
package com.veltetor.base.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar. From Android 5.0 the window paints the bar in the colour given; on
 * Android 6.0 and later a light colour also switches the bar's icons to dark so that they stay
 * readable. Older systems have no status bar colour and are left as they are.
 */
public class StatusBarColorHelper {

    /** Colours brighter than this (0..255 luminance) get dark status bar icons. */
    private static final double LIGHT_LUMINANCE = 186;

    private StatusBarColorHelper() {
    }

    /**
     * @param color a resolved ARGB colour, not a resource id
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // The platform ignores setStatusBarColor while FLAG_TRANSLUCENT_STATUS is set.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint the bar colour at
        // all.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // The other system UI flags are read and kept; only the light-status-bar bit is set or
            // cleared.
            int flags = decor.getSystemUiVisibility();
            if (isLightColor(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    static boolean isLightColor(int color) {
        // Alpha is ignored. White gives 255 and gets dark icons. Grey 0xFF808080 gives 128 and
        // keeps light icons. Pure green gives 0.587 × 255 ≈ 149.7 and also keeps light icons.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > LIGHT_LUMINANCE;
    }
}
