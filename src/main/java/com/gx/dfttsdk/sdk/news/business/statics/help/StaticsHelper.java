/*
 * Keeps active-use counters in a private SharedPreferences file. init stamps the first-use time
 * only once, and each sendStatics adds one to the activation count and records the time. Both skip
 * a null context, and writes go through apply, so they reach disk asynchronously.
 */
package com.gx.dfttsdk.sdk.news.business.statics.help;

import android.content.Context;
import android.content.SharedPreferences;

import com.gx.dfttsdk.news.core_framework.log.Logger;

/**
 * Active-use statistics of the news SDK: the first-use time and each time the SDK becomes
 * active (init success, app back in the foreground), kept in the SDK's statistics preferences.
 */
public final class StaticsHelper {
    private static final String SP_NAME = "dftt_sdk_news_statics";
    public static final String KEY_FIRST_TIME = "first_active_time";
    public static final String KEY_LAST_TIME = "last_active_time";
    public static final String KEY_ACTIVE_COUNT = "active_count";

    private StaticsHelper() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Records the first-use time once.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = sp(context);
        if (!sp.contains(KEY_FIRST_TIME)) {
            sp.edit().putLong(KEY_FIRST_TIME, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Counts one activation and stamps its time.
     */
    public static void sendStatics(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = sp(context);
        // A missing count reads as 0, so the first call stores 1; a stored 4 becomes 5.
        int count = sp.getInt(KEY_ACTIVE_COUNT, 0) + 1;
        long now = System.currentTimeMillis();
        // Count and time go in one edit, so they are stored together.
        sp.edit().putInt(KEY_ACTIVE_COUNT, count).putLong(KEY_LAST_TIME, now).apply();
        Logger.info("statics active>>" + count);
    }
}
