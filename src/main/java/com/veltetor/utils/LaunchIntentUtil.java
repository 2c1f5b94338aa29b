/*
 * Forwards launch-source detection to LaunchSourceUtil unchanged, so both classes always give the
 * same answer for the same intent.
 */
package com.veltetor.utils;

import android.content.Intent;

/**
 * 启动 Intent 的入口判断；the same rule as {@link LaunchSourceUtil}.
 */
public class LaunchIntentUtil {

    private LaunchIntentUtil() {
    }

    /**
     * @return 入口类型，1 为桌面图标；其它取值见 {@link LaunchSourceUtil}
     */
    public static int getLaunchSource(Intent intent) {
        return LaunchSourceUtil.getLaunchSource(intent);
    }
}
