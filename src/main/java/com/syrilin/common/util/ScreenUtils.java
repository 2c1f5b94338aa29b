/*
 * Gathers screen, preference and network helpers that mostly forward to DensityUtil, ScreenUtil,
 * PreferenceUtils, NetworkUtil and AppInfoUtil. applyNightOverlay is the one with its own logic:
 * it adds or removes a caller-owned view as a window on top of an activity. applyNightView,
 * applyNightMode and switchNightMode all route to it. The night flag is stored separately by
 * saveNightMode, and laying the overlay does not save it.
 */
package com.syrilin.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.DensityUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.utils.NetworkUtil;

/**
 * Screen, night-overlay and small preference helpers of the old version. Sizes, preferences and
 * network state come from the current version's helpers.
 */
public class ScreenUtils {

    /**
     * Colour of the translucent layer laid over a screen in night mode.
     */
    private static final int NIGHT_OVERLAY_COLOR = 0x80000000;

    private ScreenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Screen width in pixels, from the application's resources.
     */
    public static int getScreenWidth() {
        // Unlike the overload below, this needs no context. It calls
        // com.veltetor.utils.ScreenUtils, a different class with the same simple name, hence the
        // full name.
        return com.veltetor.utils.ScreenUtils.getScreenWidth();
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    /**
     * Width of the display in pixels (the current orientation's), as {@link #getScreenWidth}.
     */
    public static int getDisplayWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    /**
     * Reads a flag from the default preferences; a flag never saved reads as true.
     */
    public static boolean getBoolean(Context context, String key) {
        // Because the default is true, a caller sees a flag as on until putBoolean has stored
        // false.
        return PreferenceUtils.getBoolean(context, key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceUtils.putBoolean(context, key, value);
    }

    /**
     * @param userTriggered whether the check comes from a user action (the current version then
     *                      shows its "no network" hint)
     */
    public static boolean isNetworkAvailable(boolean userTriggered) {
        return NetworkUtil.isNetworkAvailable(userTriggered);
    }

    /**
     * In night mode lays {@code overlay}, dimmed, over the whole activity window without taking
     * touches; in day mode takes it off again. The caller keeps the view and removes it from the
     * window manager when the activity is destroyed.
     */
    public static void applyNightOverlay(Activity activity, boolean night, View overlay) {
        // A null activity or overlay does nothing, so callers can pass mNightView before it has
        // been created.
        if (activity == null || overlay == null) {
            return;
        }
        WindowManager wm = activity.getWindowManager();
        // A parent means the view is already in the window manager. This is how the method tells
        // whether the overlay is laid, so repeated calls for the same mode do nothing.
        boolean attached = overlay.getParent() != null;
        if (night) {
            if (attached) {
                return;
            }
            // 0x80000000 is black at alpha 0x80, about half opacity, so the content is dimmed
            // rather than hidden.
            overlay.setBackgroundColor(NIGHT_OVERLAY_COLOR);
            // MATCH_PARENT covers the whole window, and TYPE_APPLICATION ties the new window to
            // this activity. FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE pass touches and key input
            // to the activity below. TRANSLUCENT lets the alpha blend.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            wm.addView(overlay, lp);
        } else if (attached) {
            wm.removeView(overlay);
        }
    }

    /**
     * Same as {@link #applyNightOverlay(Activity, boolean, View)}.
     */
    public static void applyNightView(Activity activity, boolean night, View overlay) {
        applyNightOverlay(activity, night, overlay);
    }

    /**
     * Same as {@link #applyNightOverlay(Activity, boolean, View)}.
     */
    public static void applyNightMode(Activity activity, boolean night, View overlay) {
        applyNightOverlay(activity, night, overlay);
    }

    /**
     * Stores the night-mode flag under the key every screen reads ("reader_mode_night_53").
     */
    public static void saveNightMode(Context context, boolean night) {
        // Only stores the flag. Screens already open change when they read it again or through
        // switchNightMode.
        PreferenceUtils.putBoolean(context, "reader_mode_night_53", night);
    }

    /**
     * Switches the given screen to night or day at once by laying or lifting its overlay; with no
     * overlay the screen changes when it next reads the saved flag.
     */
    public static void switchNightMode(Activity activity, View overlay, boolean night) {
        applyNightOverlay(activity, night, overlay);
    }

    /**
     * Package of the old-version app that this one replaces.
     */
    public static final String OLD_VERSION_PACKAGE = "com.syrilin";

    /**
     * Whether the old-version app (another install than this one) is still on the device.
     */
    public static boolean hasOldVersionInstalled(Context context) {
        // When this app itself has that package name the method returns false; otherwise the
        // lookup would always find the app itself.
        if (context == null || OLD_VERSION_PACKAGE.equals(context.getPackageName())) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and flags 0
            // asks for no extra details.
            context.getPackageManager().getPackageInfo(OLD_VERSION_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same as {@link #isNetworkAvailable(boolean)}.
     */
    public static boolean checkNetwork(boolean userTriggered) {
        return isNetworkAvailable(userTriggered);
    }

    /**
     * Version name of this app as installed.
     */
    public static String getVersionName(Context context) {
        return AppInfoUtil.getVersionName(context);
    }
}
