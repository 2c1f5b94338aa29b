/*
 * Reads the night-mode flag from the BrowserSettings singleton on every call; nothing is cached
 * here.
 */
package com.veltetor.utils;

import com.veltetor.webframe.BrowserSettings;

/**
 * 夜间模式状态，读取浏览器设置。
 */
public class NightModeUtils {

    private NightModeUtils() {
    }

    public static boolean isNightMode() {
        return BrowserSettings.getInstance().isNightMode();
    }
}
