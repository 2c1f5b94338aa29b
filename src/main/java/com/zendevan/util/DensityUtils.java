/*
 * Converts dp to pixels with the context's density; the context must not be null.
 */
package com.zendevan.util;

import android.content.Context;

/**
 * dp 与像素换算。
 */
public class DensityUtils {

    /** dp 转像素（四舍五入） */
    public static int dip2px(Context context, double dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
