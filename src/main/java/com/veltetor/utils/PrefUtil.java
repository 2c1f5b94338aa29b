/*
 * Static shortcuts for reading and writing booleans and longs, and writing strings, in the default
 * preferences, each supplying the application context to PreferenceUtils so callers need none.
 * Keys written here are shared with every other class using that store, such as the flags
 * JsBrowserSwitch and OemSwitch read.
 */
package com.veltetor.utils;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * 默认 SharedPreferences 读写，使用 Application 上下文；same store as {@link PreferenceUtils}.
 */
public class PrefUtil {

    private PrefUtil() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceUtils.putBoolean(CompatBrowser.getApplication(), key, value);
    }

    public static long getLong(String key, long defValue) {
        return PreferenceUtils.getLong(CompatBrowser.getApplication(), key, defValue);
    }

    public static void putLong(String key, long value) {
        PreferenceUtils.putLong(CompatBrowser.getApplication(), key, value);
    }

    public static void putString(String key, String value) {
        PreferenceUtils.putString(CompatBrowser.getApplication(), key, value);
    }
}
