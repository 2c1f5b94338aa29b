/*
 * Stand-in for the permission SDK class pms.sdk.core.utils.PmsDrawableUtils (not on Maven
 * Central): builds the rounded button backgrounds of the permission dialogs.
 */
package pms.sdk.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class PmsDrawableUtils {

    /**
     * @param color    fill colour
     * @param cornerDp corner radius in dp
     * @param stroke   whether to draw a thin grey outline (used for light buttons)
     * @return the drawable, or null without a context
     */
    public static Drawable getDrawable(Context context, int color, float cornerDp, boolean stroke) {
        if (context == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerDp * density);
        if (stroke) {
            drawable.setStroke(Math.max(1, Math.round(density)), Color.parseColor("#FFE5E5E5"));
        }
        return drawable;
    }
}
