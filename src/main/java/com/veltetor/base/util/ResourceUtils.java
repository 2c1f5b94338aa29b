/*
 * Thin wrappers over Context, Resources and ContextCompat for colors, drawables, strings,
 * dimensions and configuration. createColorStateList builds a pressed and normal color pair, and
 * dip2px forwards to DensityUtil.
 */
package com.veltetor.base.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 资源读取的封装，兼容各系统版本的取色、取图方式。
 */
public class ResourceUtils {

    public static int getColor(Context context, int colorResId) {
        // ContextCompat uses the theme-aware lookup on newer platforms and the older lookup
        // otherwise.
        return ContextCompat.getColor(context, colorResId);
    }

    public static ColorStateList getColorStateList(Context context, int colorResId) {
        return ContextCompat.getColorStateList(context, colorResId);
    }

    /**
     * 生成按下时显示 pressedColor、其余状态显示 normalColor 的文字颜色
     */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        // States are matched in order and the first match wins. The empty set matches everything,
        // so it must come last, or the pressed color would never show.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        // Colors line up with states by index: index 0 is pressed, and index 1 is every other
        // state.
        int[] colors = new int[]{pressedColor, normalColor};
        return new ColorStateList(states, colors);
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    public static String getString(Context context, int stringResId) {
        return context.getString(stringResId);
    }

    /**
     * 读取带格式参数的字符串，等同 {@link Context#getString(int, Object...)}
     */
    public static String getString(Context context, int stringResId, Object... formatArgs) {
        return context.getString(stringResId, formatArgs);
    }

    /**
     * 同 {@link #getString(Context, int, Object...)}
     */
    public static String formatString(Context context, int stringResId, Object... formatArgs) {
        // formatString and getFormattedString make the same call as getString with format
        // arguments.
        return context.getString(stringResId, formatArgs);
    }

    /**
     * 同 {@link #getString(Context, int, Object...)}
     */
    public static String getFormattedString(Context context, int stringResId, Object... formatArgs) {
        return context.getString(stringResId, formatArgs);
    }

    /**
     * The dimension in whole pixels (callers pass it as a size in px).
     */
    public static int getDimension(Context context, int dimenResId) {
        // The cast truncates, so 10.7px becomes 10, the same result as getDimensionPixelOffset.
        // getDimensionPixelSize instead rounds and keeps any nonzero size at 1px or more.
        return (int) context.getResources().getDimension(dimenResId);
    }

    public static int getDimensionPixelSize(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

    public static int getDimensionPixelOffset(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelOffset(dimenResId);
    }

    public static int getInteger(Context context, int integerResId) {
        return context.getResources().getInteger(integerResId);
    }

    public static Configuration getConfiguration(Context context) {
        return context.getResources().getConfiguration();
    }

    /**
     * 同 {@link DensityUtil#dip2px(Context, float)}
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds half up like DensityUtil.dp2px; for example, 14dp at density 3.0 gives 42px.
        return DensityUtil.dip2px(context, dpValue);
    }
}
