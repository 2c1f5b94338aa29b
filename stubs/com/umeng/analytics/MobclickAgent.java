// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which is not on Maven
// Central. The analytics service is not rebuilt: calls are only logged, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * Empty here, unlike Umeng, where onResume and onPause time the activity's session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "onEvent " + eventId + " map=" + map);
    }

    public static void reportError(Context context, String error) {
        Log.d(TAG, "reportError " + error);
    }

    public static void reportError(Context context, Throwable error) {
        Log.d(TAG, "reportError", error);
    }
}
