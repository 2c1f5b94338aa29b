/*
 * Installs runtime hooks for the hot-patch setup. hookActivityThread fetches ActivityThread,
 * builds an ActivityThreadHandlerCallback, gives it the handler mH's existing mCallback as a
 * delegate and puts it in that callback's place. registerIntentInterceptor hands the framework a
 * BDIntentInterceptor that sets the extras class loader on intents aimed at plugin activities.
 * hookMediaSession calls MediaSessionLegacyHelper.getHelper on SDK 27 and below.
 * hookActivityThread and hookMediaSession print and swallow their own errors, so a failed hook
 * does not stop startup.
 */
package com.quabenia.hook;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.veltetor.base.model.INoProGuard;
import com.veltetor.base.reflect.ReflectFieldUtil;
import com.veltetor.base.reflect.ReflectMethodUtil;
import com.galdetix.magician.api.MagicIntentInterceptor;
import com.galdetix.magician.loader.api.MagicianCompat;
import com.galdetix.magician.loader.api.MagicianLog;
import com.tianqi2345.PluginHolder;
import com.quabenia.hook.util.ActivityThreadProvider;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;

public class HookMaster {

    private static final String TAG = "HookMaster";

    /**
     * 替换 ActivityThread.mH 的 mCallback，拦截主线程消息
     */
    public static void hookActivityThread(Application context, ActivityThreadHandlerCallback.MessageCallBack callBack) {
        try {
            Object activityThread = ActivityThreadProvider.getActivityThread(context);
            if (activityThread != null) {
                Object mH = ReflectFieldUtil.getFieldValue(activityThread, "mH");
                if (mH != null) {
                    // The constructor reads preferences and package info, so this runs on the
                    // caller's thread during onCreate.
                    ActivityThreadHandlerCallback activityThreadHandlerCallback = new ActivityThreadHandlerCallback(context);
                    activityThreadHandlerCallback.setMessageCallBack(callBack);
                    Object delegate = ReflectFieldUtil.getFieldValue(mH, "mCallback");
                    // Chaining the old callback keeps its handling; without setDelegate, messages
                    // it used to process would get only mH's default handling. A second call would
                    // wrap the first hook as the delegate of the new one.
                    if(delegate != null) {
                        activityThreadHandlerCallback.setDelegate(delegate);
                    }
                    ReflectFieldUtil.setFieldValue(mH, "mCallback", activityThreadHandlerCallback);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void registerIntentInterceptor() {
        MagicianCompat.registerIntentInterceptor(new BDIntentInterceptor());
    }

    public static void hookMediaSession(Application base) {
        // Returns for SDK levels above 27; on older releases it calls getHelper with the
        // application context, so that helper is created with the application context.
        if (Build.VERSION.SDK_INT > 27) {
            return;
        }
        try {
            if (base != null) {
                Class<?> clazz = Class.forName("android.media.session.MediaSessionLegacyHelper");
                if (clazz != null) {
                    ReflectMethodUtil.invokeStaticMethod(clazz, "getHelper", new Object[]{base.getApplicationContext()});
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a class loader by substring of the target class name: "SJBActivity" uses
     * PluginHolder.classLoader, and "WeActivity" uses one read by reflection. A name containing
     * both substrings takes the SJBActivity branch, which is checked first.
     */
    static class BDIntentInterceptor implements MagicIntentInterceptor, INoProGuard {

        /**
         * Loads the class with this class's own loader and reads its static field "m"; a missing
         * class or field, or an access failure, is printed and yields null.
         */
        private static Object getBDClassLoaderForSDK() {
            Class clazz = null;
            try {
                clazz = BDIntentInterceptor.class.getClassLoader().loadClass("com.we.sdk.e");
                Field bdClassLoader = clazz.getDeclaredField("m");
                bdClassLoader.setAccessible(true);
                Object object = bdClassLoader.get(null);
                return object;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 如果不想被拦截，返回false 即可
         */
        @Override
        public boolean onInterceptor(Intent intent, ClassLoader classLoader) {
            if (intent != null && intent.getComponent() != null) {
                ComponentName componentName = intent.getComponent();
                if (componentName != null && !TextUtils.isEmpty(componentName.getClassName()) && componentName.getClassName().contains("SJBActivity")) {
                    DexClassLoader bdClassLoader = PluginHolder.classLoader;
                    if (bdClassLoader != null) {
                        MagicianLog.e("Magician.HookMaster", "BDIntentInterceptor - onInterceptor - intent.setExtrasClassLoader ");
                        intent.setExtrasClassLoader(bdClassLoader);
                        return true;
                    }
                    return false;
                } else if (componentName != null && !TextUtils.isEmpty(componentName.getClassName()) && componentName.getClassName().contains("WeActivity")) {
                    Object bdClassLoader = getBDClassLoaderForSDK();
                    if (bdClassLoader != null) {
                        DexClassLoader dexClassLoader = (DexClassLoader) bdClassLoader;
                        if (dexClassLoader != null) {
                            intent.setExtrasClassLoader(dexClassLoader);
                            MagicianLog.e("Magician.HookMaster", "BDIntentInterceptor - onInterceptor WeActivity - return true");
                            return true;
                        }
                    }
                    return false;
                }
            }
            return false;
        }

        /**
         * 如果不想被拦截，返回false 即可
         */
        @Override
        public boolean onResetIntentClassloader(Intent intent, ClassLoader classLoader) {
            if (intent != null && intent.getComponent() != null) {
                ComponentName componentName = intent.getComponent();
                if (componentName != null && !TextUtils.isEmpty(componentName.getClassName()) && componentName.getClassName().contains("SJBActivity")) {
                    MagicianLog.e("Magician.HookMaster", "BDIntentInterceptor - onResetIntentClassloader - return true");
                    return true;
                } else if (componentName != null && !TextUtils.isEmpty(componentName.getClassName()) && componentName.getClassName().contains("WeActivity")) {
                    MagicianLog.e("Magician.HookMaster", "BDIntentInterceptor - onResetIntentClassloader WeActivity - return true");
                    return true;
                }
            }
            return false;
        }
    }
}
