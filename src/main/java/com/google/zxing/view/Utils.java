/*
 * Reads the display density, returning 1 when the context is null.
 */
package com.google.zxing.view;

import android.content.Context;

public class Utils {

    private Utils() {
    }

    /** Display density (pixels per dp). */
    public static float getScreenDensity(Context context) {
        if (context == null) {
            return 1f;
        }
        return context.getResources().getDisplayMetrics().density;
    }
}
