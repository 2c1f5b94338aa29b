/*
 * Reads screen and window sizes, system bar heights and orientation, toggles an activity's
 * fullscreen window flags, and checks whether the screen is on, whether it is locked and whether
 * notifications are allowed. Sizes come either from the resources' DisplayMetrics or from the
 * activity's default Display. System bar heights come from the platform's "android" dimen
 * resources through getSystemDimension. setFullScreen and restoreScreen are exact opposites, and
 * updateScreen forwards to restoreScreen.
 */
package com.veltetor.base.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕尺寸、状态栏、全屏切换与屏幕状态相关的方法。
 */
public class ScreenUtil {

    /**
     * 屏幕宽度（px），随横竖屏变化
     */
    public static int getScreenWidth(Context context) {
        // DisplayMetrics follows the current configuration, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px），随横竖屏变化；不含系统导航栏
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * activity 所在窗口的可用显示宽度（px）
     */
    public static int getDisplayWidth(Activity activity) {
        return getDisplaySize(activity).x;
    }

    /**
     * activity 所在窗口的可用显示高度（px）
     */
    public static int getDisplayHeight(Activity activity) {
        return getDisplaySize(activity).y;
    }

    private static Point getDisplaySize(Activity activity) {
        Point size = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Display.getSize fills the Point passed in with the area available to apps, which can
        // leave out system decorations.
        display.getSize(size);
        return size;
    }

    /**
     * 状态栏高度（px），读取系统的 status_bar_height 资源，读不到时返回 0
     */
    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * 悬浮控件距屏幕顶部需要让出的距离：状态栏高度
     */
    public static int getTopOffset(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * 悬浮控件距屏幕底部需要让出的距离：系统导航栏高度，读不到时为 0
     */
    public static int getBottomOffset(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and real ids are positive,
        // so 0 means not found.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            // getDimensionPixelSize converts the dimen to whole pixels for the current density.
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean isPortrait(Context context) {
        // Square or undefined orientations count as not portrait, and a null context gives false.
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 让 activity 全屏显示（隐藏状态栏）
     */
    public static void setFullScreen(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        // FLAG_FORCE_NOT_FULLSCREEN is cleared too because, while it is set, it keeps the status
        // bar visible despite FLAG_FULLSCREEN.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * 取消 {@link #setFullScreen(Activity)}，恢复状态栏
     */
    public static void restoreScreen(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        // The reverse of setFullScreen: it drops fullscreen and forces the status bar back.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * 开屏等全屏页面结束后恢复 activity 的普通（非全屏）显示，同 {@link #restoreScreen(Activity)}
     */
    public static void updateScreen(Activity activity) {
        restoreScreen(activity);
    }

    /**
     * 屏幕是否亮着
     */
    public static boolean isScreenOn(Context context) {
        // Without a PowerManager the screen is reported as off.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return false;
        }
        // isInteractive exists from API 20 (KITKAT_WATCH); older releases only have isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        }
        return pm.isScreenOn();
    }

    /**
     * 是否处于锁屏界面
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode is true while the keyguard is shown and limits input.
        return km != null && km.inKeyguardRestrictedInputMode();
    }

    /**
     * 用户是否允许本应用显示通知
     */
    public static boolean isNotificationEnabled(Context context) {
        // Covers the user's app-level notification switch through the support library on all API
        // levels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
