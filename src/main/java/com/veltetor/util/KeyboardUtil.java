/*
 * Passes the activity straight to SoftInputUtil, so this package name hides the keyboard the same
 * way.
 */
package com.veltetor.util;

import android.app.Activity;

import com.veltetor.utils.SoftInputUtil;

/**
 * 隐藏软键盘；the same as {@link SoftInputUtil#hideSoftInput}.
 */
public class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static void hideSoftInput(Activity activity) {
        SoftInputUtil.hideSoftInput(activity);
    }
}
