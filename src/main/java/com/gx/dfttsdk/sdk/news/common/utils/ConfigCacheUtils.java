/*
 * Stores the last DFTTSdkNewsConfig as Gson JSON under one shared-preferences key through
 * SharedPrefUtils, and reads it back.
 */
package com.gx.dfttsdk.sdk.news.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;

/**
 * Keeps the last init config in shared preferences.
 */
public final class ConfigCacheUtils {
    private static final String KEY_CONFIG = "dftt_sdk_news_config";

    private ConfigCacheUtils() {
    }

    /**
     * A null context or config leaves the saved value unchanged.
     */
    public static void saveConfig(Context context, DFTTSdkNewsConfig config) {
        if (context == null || config == null) {
            return;
        }
        SharedPrefUtils.putString(context, KEY_CONFIG, new Gson().toJson(config));
    }

    /**
     * The saved config, or null when none is saved or it cannot be read.
     */
    public static DFTTSdkNewsConfig getConfig(Context context) {
        // Reads the same key that saveConfig writes; apply has already updated the in-memory
        // preferences, so a read right after a save sees the new value.
        String json = SharedPrefUtils.getString(context, KEY_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, DFTTSdkNewsConfig.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
