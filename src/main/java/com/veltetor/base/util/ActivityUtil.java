/*
 * Static helpers for lifecycle checks, click throttling and process queries. The Context, Activity
 * and Fragment checks all come down to isActivityAlive(Context). The process helpers reach
 * ActivityManager through the application object from CompatBrowser and answer false or null when
 * data is missing. isFastClick shares one timestamp among all callers, guarded by the class lock.
 */
package com.veltetor.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.veltetor.compats.CompatBrowser;

import java.util.List;

/**
 * Activity / Fragment 状态判断、防重复点击、进程判断等常用方法。
 */
public class ActivityUtil {

    /** 无参 isFastClick 使用的默认间隔（毫秒） */
    private static final long DEFAULT_CLICK_INTERVAL = 500L;

    /**
     * Time of the last accepted click in elapsedRealtime milliseconds. Zero means no click yet, so
     * the first call is never throttled.
     */
    private static long lastClickTime;

    /**
     * context 是未结束、未销毁的 Activity 时返回 true；为空或不是 Activity 时返回 false
     */
    public static boolean isActivityAlive(Context context) {
        // The instanceof test also turns a null context into false.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17. Before that, only isFinishing is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * 应用当前是否还有 Activity 存在：本应用的任务栈中有正在运行的任务时返回 true
     */
    public static boolean isActivityAlive() {
        Context context = CompatBrowser.getApplication();
        // getAppTasks needs API 21, so older systems always report that no activity exists.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        try {
            // Only this app's own tasks are listed, so other apps never affect the answer.
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks == null) {
                return false;
            }
            for (ActivityManager.AppTask task : tasks) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                // id 为 -1 表示该任务当前没有在运行
                if (info != null && info.id != -1) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure from the system service is printed and treated as no running task.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 同 {@link #isActivityAlive(Context)}
     */
    public static boolean isAlive(Context context) {
        return isActivityAlive(context);
    }

    /**
     * 同 {@link #isActivityAlive(Context)}
     */
    public static boolean isActivityAvailable(Context context) {
        return isActivityAlive(context);
    }

    /**
     * 同 {@link #isActivityAlive(Context)}
     */
    public static boolean isValid(Activity activity) {
        return isActivityAlive(activity);
    }

    /**
     * fragment 已添加到 Activity、未 detach，且所在 Activity 仍存活时返回 true
     */
    public static boolean isValid(Fragment fragment) {
        // The conditions short-circuit left to right. The activity is read only for a fragment
        // that is added, not detached and not being removed.
        return fragment != null
                && fragment.isAdded()
                && !fragment.isDetached()
                && !fragment.isRemoving()
                && isActivityAlive(fragment.getActivity());
    }

    /**
     * 同 {@link #isValid(Fragment)}
     */
    public static boolean isAlive(Fragment fragment) {
        return isValid(fragment);
    }

    /**
     * 同 {@link #isValid(Fragment)}
     */
    public static boolean isFragmentAvailable(Fragment fragment) {
        return isValid(fragment);
    }

    /**
     * 应用是否已退到后台：本应用主进程存在且不处于前台时返回 true，查不到进程信息时返回 false
     */
    public static boolean isAppInBackground() {
        Context context = CompatBrowser.getApplication();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list both count as not in background.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (TextUtils.equals(process.processName, context.getPackageName())) {
                // Only the process named like the package counts. Any importance other than
                // foreground, such as IMPORTANCE_VISIBLE, is reported as background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 距上一次被判定为有效的点击不足 {@value #DEFAULT_CLICK_INTERVAL} 毫秒时返回 true
     */
    public static boolean isFastClick() {
        return isFastClick(DEFAULT_CLICK_INTERVAL);
    }

    /**
     * 距上一次被判定为有效的点击不足 interval 毫秒时返回 true。
     * 只有返回 false 的点击才会更新“上一次点击”的时间，所有调用方共用同一个时间。
     */
    public static synchronized boolean isFastClick(long interval) {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so a user changing the
        // clock cannot distort the interval.
        long now = SystemClock.elapsedRealtime();
        // With interval 500, calls at 1000, 1300 and 1600 ms return false, true, false. The 1300
        // call did not move the timestamp, and 1600 is 600 ms after 1000.
        if (lastClickTime > 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 同 {@link #isFastClick(long)}
     */
    public static boolean isFastDoubleClick(long interval) {
        return isFastClick(interval);
    }

    /**
     * 当前进程是否为应用主进程（进程名与包名相同）
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        // A process name that was not found is null and never equals the package name, so the
        // result is then false.
        return TextUtils.equals(context.getPackageName(), getCurrentProcessName(context));
    }

    private static String getCurrentProcessName(Context context) {
        // The current process is found by matching its pid in the running process list.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 读取已安装应用的包信息，未安装或包名为空时返回 null
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // Flags 0 asks only for basic package information, without activities, permissions or
            // signatures.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package is expected and returns null quietly; other failures also
            // return null but are printed.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 启动 Service。系统拒绝启动（例如应用在后台时的限制）只打印异常，返回 null。
     */
    public static ComponentName startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        try {
            // Refusals such as IllegalStateException or SecurityException are caught. The caller
            // then sees null, the same result startService gives when no matching service exists.
            return context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
