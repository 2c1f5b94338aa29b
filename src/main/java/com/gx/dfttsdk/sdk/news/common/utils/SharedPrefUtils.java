/*
 * Wraps one private preferences file for the SDK. It offers typed get and put helpers for any key,
 * plus a User stored as Gson JSON under its own key. All writes use apply, so they reach memory at
 * once and reach disk in the background.
 */
package com.gx.dfttsdk.sdk.news.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gx.dfttsdk.sdk.news.bean.User;

/**
 * The news SDK's shared preferences.
 */
public final class SharedPrefUtils {
    /**
     * Package-private so other helpers in this package can open the same file.
     */
    static final String SP_NAME = "dftt_sdk_news";
    private static final String KEY_USER = "dftt_sdk_user";

    private SharedPrefUtils() {
    }

    /**
     * Opens the file on every call; the framework returns the same SharedPreferences object for
     * the same name.
     */
    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /**
     * The saved user, or null when none is saved or the saved text is unreadable.
     */
    public static User getUser(Context context) {
        String json = sp(context).getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, User.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static void saveUser(Context context, User user) {
        // A null user is written as the JSON text null, which getUser reads back as null.
        sp(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }
}
