/*
 * Obtains the current process's android.app.ActivityThread object by reflection, trying the static
 * accessor first and the context's fields second.
 */
package com.quabenia.hook.util;

import android.content.Context;

import com.veltetor.base.reflect.ReflectFieldUtil;
import com.veltetor.base.reflect.ReflectMethodUtil;

/**
 * 反射获取当前进程的 ActivityThread 对象
 */
public class ActivityThreadProvider {

    /**
     * 先调用 ActivityThread.currentActivityThread()，取不到时再从 context 的 mLoadedApk.mActivityThread 读取。
     * 都取不到时返回 null，反射异常只打印不抛出。
     */
    public static Object getActivityThread(Context context) {
        Object activityThread = null;
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            // Any failure here is caught, so the context fallback below still gets its turn.
            activityThread = ReflectMethodUtil.invokeStaticMethod(clazz, "currentActivityThread", null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (activityThread == null && context != null) {
            try {
                // This reads through two private fields of the context. A failure at either step
                // is caught and leaves the result null.
                Object loadedApk = ReflectFieldUtil.getFieldValue(context, "mLoadedApk");
                activityThread = ReflectFieldUtil.getFieldValue(loadedApk, "mActivityThread");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return activityThread;
    }
}
