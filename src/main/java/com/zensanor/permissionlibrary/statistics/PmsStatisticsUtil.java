/*
 * Static helpers that start the WlbStatistic client and forward event ids to it. Both
 * onStatisticsBuilderEvent overloads go through one private method that guards the input.
 */
package com.zensanor.permissionlibrary.statistics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.WlbStatistic;

import java.util.HashMap;

public class PmsStatisticsUtil {

    private static final String TAG = "PmsStatisticsUtil";

    public static void initStatistics(Application application) {
        // A null application is ignored, and the client is not started.
        if (application != null) {
            WlbStatistic.init(application);
        }
    }

    private static void onWuLinBangEvent(Context context, String eventId) {
        // Calls with a null context or an empty id are dropped before they reach WlbStatistic.
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        WlbStatistic.getAppClient(context).onEvent(eventId);
    }

    public static void onStatisticsBuilderEvent(Context context, String builder) {
        onWuLinBangEvent(context, builder);
    }

    public static void onStatisticsBuilderEvent(Context context, String builder, HashMap<String, String> params) {
        onWuLinBangEvent(context, builder);
    }

}
