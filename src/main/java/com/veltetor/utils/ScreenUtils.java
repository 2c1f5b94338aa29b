/*
 * Returns the screen width from ScreenUtil, supplying the application context so callers without a
 * Context can ask.
 */
package com.veltetor.utils;

import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;

/**
 * 屏幕尺寸，使用 Application 上下文；delegates to {@link ScreenUtil}.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return ScreenUtil.getScreenWidth(CompatBrowser.getApplication());
    }
}
