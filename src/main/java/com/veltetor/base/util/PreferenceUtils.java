/*
 * Typed get and put helpers over the default SharedPreferences. Each getter returns its default
 * for a null context, and each put does nothing in that case; puts commit with apply. The put
 * overloads choose putInt or putLong by the argument's static type, and remove batches several
 * keys into one edit.
 */
package com.veltetor.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences（与设置页共用的那一份）的读写封装。
 * 写入使用 apply，异步落盘；context 为空时读取返回默认值，写入不做任何事。
 */
public class PreferenceUtils {

    public static SharedPreferences getPreferences(Context context) {
        // The wrapper methods test context for null before calling this.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) return defValue;
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) return;
        // apply returns at once and writes to disk in the background; the new value is visible to
        // later reads straight away.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 未保存过时返回 false
     */
    public static boolean getBoolean(Context context, String key) {
        // The two-argument form defaults to false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) return defValue;
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) return defValue;
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) return;
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null) return defValue;
        return getPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) return;
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * 按值的类型保存：int 存为 int，long 存为 long，读取时须用对应的 getInt / getLong
     */
    public static void put(Context context, String key, int value) {
        // The overload is chosen by static type: put(ctx, key, 5) stores an int and put(ctx, key,
        // 5L) stores a long. Reading a stored int with getLong throws ClassCastException.
        putInt(context, key, value);
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value);
    }

    /**
     * 一次移除一个或多个 key
     */
    public static void remove(Context context, String... keys) {
        if (context == null || keys == null || keys.length == 0) return;
        // One editor and one apply cover all the keys, so they are removed together; a null or
        // empty array returns before any edit is made.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
