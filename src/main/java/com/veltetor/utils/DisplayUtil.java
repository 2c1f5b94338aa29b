/*
 * Passes the activity to ScreenUtil.updateScreen after a configuration change; a null activity is
 * ignored.
 */
package com.veltetor.utils;

import android.support.v4.app.FragmentActivity;

import com.veltetor.base.util.ScreenUtil;

/**
 * 屏幕参数；on a configuration change the screen values are read again through
 * {@link ScreenUtil#updateScreen}.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static void update(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        ScreenUtil.updateScreen(activity);
    }
}
