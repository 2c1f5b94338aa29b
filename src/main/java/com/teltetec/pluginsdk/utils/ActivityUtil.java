/*
 * isAlive short-circuits from left to right, so a null activity returns false before any method is
 * called on it.
 */
package com.teltetec.pluginsdk.utils;

import android.app.Activity;

/**
 * Activity helpers of the plug-in SDK.
 */
public class ActivityUtil {

    /**
     * @return true when the activity is neither null, finishing nor destroyed
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
