/*
 * Shows short toasts through one shared static slot: each new toast cancels the one before it and
 * takes its place, and cancel empties the slot. Both paths run under the class lock, so show and
 * cancel from different threads do not race on sToast.
 */
package com.syrilin.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Only one is kept on screen: a new toast, or {@link #cancel()}, removes the one
 * shown before.
 */
public class ToastUtils {

    private static Toast sToast;

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        if (context == null) {
            return;
        }
        // The application context keeps the toast from holding on to the calling activity.
        replace(Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT));
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        replace(Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT));
    }

    /**
     * Same as {@link #show(Context, int)}.
     */
    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /**
     * Removes the toast currently shown, if any.
     */
    public static synchronized void cancel() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    private static synchronized void replace(Toast toast) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = toast;
        // show() runs after the slot is updated, so a cancel() that comes next removes this toast.
        toast.show();
    }
}
