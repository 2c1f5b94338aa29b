/*
 * Wraps one private SharedPreferences file, read and written through typed static getters and
 * setters keyed by non-empty strings. Every access goes through getPrefs, which uses the
 * Application held by PushManager2. Until PushManager2.init stores one, the getters return fixed
 * fallbacks and the setters do nothing. StatisticSubmitter uses KEY_WLB_UID and
 * KEY_JPUSH_REGISTER_ID as the keys of the values it passes to StatisticState.
 */
package com.galdetix.pushlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.pushlibrary.core.PushManager2;

/**
 * shared preferences工具
 */

public class PrefsUtils {

    public static final String KEY_JPUSH_REGISTER_ID = "push_sdk_sp_key_jpush_register_id";
    public static final String KEY_WLB_UID = "push_sdk_sp_key_wlb_uid";
    public final static String KEY_STATISTIC_STATE = "push_sdk_sp_key_statistic_state";
    /**
     * Every entry lives in this one file; changing the name makes all reads start from a new,
     * empty file.
     */
    private static final String PREF_NAME = "com_galdetix_pushlibrary";

    private PrefsUtils() {
    }

    /**
     * defValue is returned only when the key is non-empty and prefs are available. For an empty
     * key or before init the result is false, whatever defValue is.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences preferences = getPrefs(PREF_NAME);
            if (preferences != null) {
                return preferences.getBoolean(key, defValue);
            }
        }
        return false;
    }

    /**
     * Ignored for an empty key or before init. Through commitEditor the value is visible to
     * readers at once, while the disk write may finish later.
     */
    public static void putBoolean(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = PrefsUtils.getEditor(PREF_NAME);
            if (editor != null) {
                editor.putBoolean(key, value);
                commitEditor(editor);
            }
        }
    }

    /**
     * As with getBoolean, the fallback here is a fixed 0, not defValue, when the key is empty or
     * prefs are missing.
     */
    public static int getInt(String key, int defValue) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences preferences = getPrefs(PREF_NAME);
            if (preferences != null) {
                return preferences.getInt(key, defValue);
            }
        }
        return 0;
    }

    public static void putInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = PrefsUtils.getEditor(PREF_NAME);
            if (editor != null) {
                editor.putInt(key, value);
                PrefsUtils.commitEditor(editor);
            }
        }
    }

    /**
     * Falls back to a fixed 0.0f rather than defValue when the key is empty or prefs are missing.
     */
    public static float getFloat(String key, float defValue) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences preferences = getPrefs(PREF_NAME);
            if (preferences != null) {
                return preferences.getFloat(key, defValue);
            }
        }
        return 0.0f;
    }

    public static void putFloat(String key, float value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = PrefsUtils.getEditor(PREF_NAME);
            if (editor != null) {
                editor.putFloat(key, value);
                PrefsUtils.commitEditor(editor);
            }
        }
    }

    /**
     * Falls back to a fixed empty string rather than defValue when the key is empty or prefs are
     * missing.
     */
    public static String getString(String key, String defValue) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences preferences = getPrefs(PREF_NAME);
            if (preferences != null) {
                return preferences.getString(key, defValue);
            }
        }
        return "";
    }

    public static void putString(String key, String value) {
        // A null value is skipped rather than stored; clearing an entry needs remove.
        if (!TextUtils.isEmpty(key) && value != null) {
            SharedPreferences.Editor editor = PrefsUtils.getEditor(PREF_NAME);
            if (editor != null) {
                editor.putString(key, value);
                PrefsUtils.commitEditor(editor);
            }
        }
    }

    /**
     * Falls back to a fixed 0L rather than defValue when the key is empty or prefs are missing.
     */
    public static long getLong(String key, long defValue) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences preferences = getPrefs(PREF_NAME);
            if (preferences != null) {
                return preferences.getLong(key, defValue);
            }
        }
        return 0L;
    }

    public static void putLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = PrefsUtils.getEditor(PREF_NAME);
            if (editor != null) {
                editor.putLong(key, value);
                PrefsUtils.commitEditor(editor);
            }
        }
    }

    public static void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = PrefsUtils.getEditor(PREF_NAME);
            if (editor != null) {
                editor.remove(key);
                PrefsUtils.commitEditor(editor);
            }
        }
    }

    /**
     * 获取存在该文件下的设置编辑文件
     *
     * @param prefsName 文件名称
     * @return SharedPreferences.Editor
     */
    private static SharedPreferences.Editor getEditor(String prefsName) {
        // Null when getPrefs finds no Application, which is why every caller checks the editor for
        // null.
        SharedPreferences preferences = getPrefs(prefsName);
        return preferences == null ? null : preferences.edit();
    }

    /**
     * 获取存在该文件下的设置文件
     *
     * @param prefsName 文件名称
     * @return SharedPreferences
     */
    private static SharedPreferences getPrefs(String prefsName) {
        // Requires both a stored Application and a non-empty file name; MODE_PRIVATE keeps the
        // file readable only by this app.
        if (null != PushManager2.getInstance().getApplication() && !TextUtils.isEmpty(prefsName)) {
            return PushManager2.getInstance().getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * 判断sharedPreference中是否有某个key值
     *
     * @param filename 设置文件的名字
     * @param key      键值名
     * @return 是否包括该key
     */
    private static boolean contains(String filename, String key) {
        if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(key)) {
            SharedPreferences preferences = getPrefs(filename);
            return preferences != null && preferences.contains(key);
        }
        return false;
    }

    /**
     * 将editor的内容提交，使之保存
     *
     * @param editor
     */
    private static void commitEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            // From API 14 on, apply writes asynchronously; older devices fall back to a
            // synchronous commit. Neither result is checked, so a failed write goes unreported.
            if (Build.VERSION.SDK_INT >= 14) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }
}
