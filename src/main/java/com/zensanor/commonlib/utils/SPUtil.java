/*
 * Typed get and set helpers over one SharedPreferences file in private mode, located through
 * CommonUtil on every call. Reads return a default when there is no setup, when the key is null or
 * when the type does not match; writes go through apply.
 */
package com.zensanor.commonlib.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zensanor.commonlib.CommonUtil;

/**
 * Key-value storage in the preference file named by CommonUtil. Before CommonUtil.init every read
 * returns its default and every write is dropped.
 */
public class SPUtil {

    private SPUtil() {
    }

    /**
     * Null until CommonUtil.init supplies an application; every caller treats null as no storage.
     */
    private static SharedPreferences getPreferences() {
        Application application = CommonUtil.getApplication();
        if (application == null) {
            return null;
        }
        return application.getSharedPreferences(CommonUtil.getSharedPreferencesName(), Context.MODE_PRIVATE);
    }

    /**
     * @return the stored string, or "" when there is none
     */
    public static String getValue(String key) {
        SharedPreferences sp = getPreferences();
        if (sp == null || key == null) {
            return "";
        }
        try {
            return sp.getString(key, "");
        } catch (ClassCastException e) {
            // The key holds a value of another type.
            return "";
        }
    }

    public static boolean getValue(String key, boolean defValue) {
        SharedPreferences sp = getPreferences();
        if (sp == null || key == null) {
            return defValue;
        }
        try {
            return sp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int getValue(String key, int defValue) {
        SharedPreferences sp = getPreferences();
        if (sp == null || key == null) {
            return defValue;
        }
        try {
            return sp.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void setValue(String key, boolean value) {
        SharedPreferences sp = getPreferences();
        if (sp == null || key == null) {
            return;
        }
        // apply updates the in-memory map at once and writes the file in the background, so a read
        // right after sees the new value, but a crash before the write may lose it.
        sp.edit().putBoolean(key, value).apply();
    }

    public static void setValue(String key, int value) {
        SharedPreferences sp = getPreferences();
        if (sp == null || key == null) {
            return;
        }
        sp.edit().putInt(key, value).apply();
    }
}
