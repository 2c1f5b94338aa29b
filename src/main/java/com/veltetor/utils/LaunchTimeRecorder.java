/*
 * Logs start-up timing: recordCost logs a cost the caller measured, while recordTimestamp logs the
 * gap between successive timestamps and keeps the latest one.
 */
package com.veltetor.utils;

import com.veltetor.base.util.LogUtil;

/**
 * 启动耗时记录：记下各启动阶段的耗时，并保存最近一次的时间点（SystemClock.uptimeMillis()），
 * 后续阶段的耗时从该时间点算起。
 */
public class LaunchTimeRecorder {

    private static final String TAG = "LaunchTime";

    private static volatile long lastTimestamp = 0L;

    private LaunchTimeRecorder() {
    }

    /**
     * @param stage  阶段名
     * @param costMs 耗时（毫秒）
     */
    public static void recordCost(String stage, long costMs) {
        LogUtil.log(TAG, stage + " cost " + costMs + "ms");
    }

    /**
     * @param uptimeMillis SystemClock.uptimeMillis() at the end of a stage
     */
    public static void recordTimestamp(long uptimeMillis) {
        long previous = lastTimestamp;
        lastTimestamp = uptimeMillis;
        // The first call only stores its value, since 0 means nothing was recorded yet; calls with
        // 1000 and then 1350 log 350ms.
        if (previous > 0L) {
            LogUtil.log(TAG, "since last timestamp " + (uptimeMillis - previous) + "ms");
        }
    }
}
