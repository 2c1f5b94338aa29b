/*
 * Alternative entry point for hiding the soft keyboard; it adds no checks beyond those in
 * SoftInputUtil.
 */
package com.veltetor.utils;

import android.app.Activity;

/**
 * 键盘工具；the same as {@link SoftInputUtil}.
 */
public class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static void hideKeyboard(Activity activity) {
        SoftInputUtil.hideSoftInput(activity);
    }
}
