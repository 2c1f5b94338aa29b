/*
 * Forwards push events to Statistics.onEvent and drops them when there is no context or the event
 * name is empty; record and recordEvent behave the same.
 */
package com.galdetix.pushlibrary.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.log.Statistics;

/**
 * 推送SDK的打点：事件计入统计SDK，随下一次启动数据一起上报。
 */
public class PushStatistics {

    private PushStatistics() {
    }

    /**
     * Counts one occurrence of the event. Before PushManager2 has its Application the context is
     * null and nothing is recorded.
     */
    public static void record(Context context, String event) {
        // TextUtils.isEmpty treats null as empty, so a null event name is dropped too.
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        Statistics.onEvent(context, event);
    }

    /**
     * Message and notification events from the receiver; counted the same way as record.
     */
    public static void recordEvent(Context context, String event) {
        record(context, event);
    }
}
