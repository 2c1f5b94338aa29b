/*
 * Converts dp to pixels for views, falling back to the system display metrics when no context is
 * given.
 */
package com.zensanor.commonlib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Size conversions for views.
 */
public class UIUtils {

    private UIUtils() {
    }

    /**
     * Converts dp to pixels with the context's display density, rounded to the nearest pixel. For
     * example 10dp at density 1.5 gives 15px. Without a context the system density is used.
     */
    public static int dip2px(Context context, float dpValue) {
        DisplayMetrics metrics = context != null
                ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds half up for positive sizes: 10.4px becomes 10 and
        // 10.5px becomes 11.
        return (int) (dpValue * metrics.density + 0.5f);
    }
}
