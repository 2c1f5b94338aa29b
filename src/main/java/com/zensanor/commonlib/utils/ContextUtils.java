/*
 * Tells whether a Context can still host UI, so that callers can skip showing dialogs or views on
 * a dead activity.
 */
package com.zensanor.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Context checks used before showing UI.
 */
public class ContextUtils {

    private ContextUtils() {
    }

    /**
     * A context is usable when it is not null and, if it is an Activity, that activity is neither
     * finishing nor (from API 17) destroyed. Any other context (Application, Service) counts as
     * usable.
     */
    public static boolean checkContext(Context context) {
        if (context == null) {
            return false;
        }
        // Only an Activity has a lifecycle to check here.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }
}
