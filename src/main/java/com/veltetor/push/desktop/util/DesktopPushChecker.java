/*
 * Decides whether a desktop push may be shown now, from whether the app is in the background.
 */
package com.veltetor.push.desktop.util;

import com.veltetor.base.util.ActivityUtil;

/**
 * 桌面推送的展示条件：浏览器在后台（用户在桌面或别的应用里）时才展示。
 * The screen and network checks are made by the caller (DesktopPushTimer).
 */
public class DesktopPushChecker {

    private DesktopPushChecker() {
    }

    public static boolean canShow() {
        return ActivityUtil.isAppInBackground();
    }
}
