/*
 * Resolves a single theme attribute from the context's theme, either as a background color applied
 * to a view or as a dimension in pixels.
 */
package com.gx.dfttsdk.sdk.news.common.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

/**
 * Reads values of theme attributes from a context's current theme.
 */
public final class ThemeAttrUtils {

    private ThemeAttrUtils() {
    }

    /**
     * Sets the view's background to the theme color of attr. Does nothing without a context or
     * view, or when the theme does not define the attribute.
     */
    public static void applyAttrColor(Context context, View view, int attr) {
        if (context == null || view == null) {
            return;
        }
        // One-element array, so the attribute's value sits at index 0.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            // hasValue keeps an undefined attribute from resetting the background to the default
            // color 0.
            if (a.hasValue(0)) {
                view.setBackgroundColor(a.getColor(0, 0));
            }
        } finally {
            // A TypedArray must be recycled after use; the finally block does this even if reading
            // throws.
            a.recycle();
        }
    }

    /**
     * The dimension in px; 0 when the theme does not define it.
     */
    public static float getAttrDimension(Context context, int attr) {
        if (context == null) {
            return 0f;
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimension(0, 0f);
        } finally {
            a.recycle();
        }
    }
}
