/*
 * Picks a status bar color and applies it. Night mode always uses the night color; otherwise the
 * given color is used, swapped for another when the device is judged unable to show a translucent
 * status bar. The constants are color resource ids, which ContextCompat resolves to actual colors
 * before StatusBarColorHelper applies them.
 */
package com.veltetor.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.veltetor.base.model.INoProGuard;
import com.veltetor.base.statusbar.StatusBarColorHelper;
import com.stockbrowser.compats.R;

public class StatusBarUtil implements INoProGuard {

    public static final int BROWSER_HOMEPAGE_COLOR = R.color.A01;
    public static final int BROWSER_DEFAULT_COLOR = R.color.B010;
    public static final int BROWSER_URLBAR_COLOR = R.color.C040;
    public static final int BROWSER_BLACK_COLOR = R.color.black;
    public static final int BROWSER_NIGHT_COLOR = R.color.statusbar_background_night;

    /**
     * Returns true only on API levels up to 25. On 23–25 it holds for every brand except one,
     * which is matched case-sensitively. Below 23 it holds only for one brand from API 19 or
     * another from API 21, both matched ignoring case. Any later API level yields false.
     */
    public static boolean isSupportTranslucentState() {
        boolean supportTranslucentState = false;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {//6.0-7.1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                supportTranslucentState = !Build.BRAND.equals("DOOV");
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.BRAND.equalsIgnoreCase("Xiaomi")) ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.BRAND.equalsIgnoreCase("Meizu"))) {
                supportTranslucentState = true;
            }
        }
        return supportTranslucentState;
    }

    public static void setSystemBarTint(Activity activity, boolean isNightMode) {
        if (isNightMode) {
            StatusBarColorHelper.setStatusBarColor(activity, ContextCompat.getColor(activity, BROWSER_NIGHT_COLOR));
        } else {
            StatusBarColorHelper.setStatusBarColor(activity, ContextCompat.getColor(activity, BROWSER_HOMEPAGE_COLOR));
        }
    }

    /**
     * publicColor is a resource id, so the swap happens only when the caller passes exactly
     * BROWSER_DEFAULT_COLOR and the device fails isSupportTranslucentState. Night mode ignores
     * publicColor entirely.
     */
    public static void changeSystemBarTint(Activity activity, int publicColor,
                                           boolean isNightMode) {
        if (isNightMode) {
            StatusBarColorHelper.setStatusBarColor(activity, ContextCompat.getColor(activity, BROWSER_NIGHT_COLOR));
        } else {
            if (!isSupportTranslucentState() && publicColor == BROWSER_DEFAULT_COLOR) {
                publicColor = BROWSER_URLBAR_COLOR;
            }
            StatusBarColorHelper.setStatusBarColor(activity, ContextCompat.getColor(activity, publicColor));
        }
    }
}
