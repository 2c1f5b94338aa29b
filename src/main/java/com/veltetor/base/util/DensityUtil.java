/*
 * Converts dp to px using the display density of the context's resources.
 */
package com.veltetor.base.util;

import android.content.Context;

/**
 * dp 与 px 的换算。结果四舍五入到整数像素。
 */
public class DensityUtil {

    /**
     * 把 dp 值换算为 px，例如密度 3.0 时 14dp 为 42px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates, so adding 0.5 rounds non-negative results half up; for example, 3dp
        // at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 同 {@link #dp2px(Context, float)}
     */
    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }
}
