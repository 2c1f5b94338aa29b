/*
 * Offers static helpers for throttling clicks and showing toasts. The showMessage overloads start
 * a new thread that posts to a Handler on the main looper, where the toast runnables reuse the
 * shared toast field under synObj. showToast keeps its own separate toast. showTextToast reuses
 * the shared toast on the caller's thread without the lock.
 */
package com.syrilin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Utils {

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Returns true while less than 5000 ms has passed since the last accepted click; a click
        // 3000 ms later is rejected and lastClickTime stays put. A zero or negative gap counts as
        // accepted.
        if (0 < timeD && timeD < 5000) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * Starts at 0, so the first call sees a huge gap and is accepted.
     */
    private static long lastClickTime;

    /**
     * Uses the same rule and the same lastClickTime as isFastDoubleClick, so a click accepted by
     * either blocks both for 5000 ms.
     */
    public static boolean isFastDoubleClickSpecial() {

        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 5000) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Bound to the main looper, so the toast runnables run on the UI thread.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    static Toast toast = null;
    static Object synObj = new Object();

    /**
     * Each call starts a fresh thread whose only job is to post the toast runnable to handler.
     */
    public static void showMessage(final Context act, final String msg, final int len) {
        new Thread(new MessageRunnable(msg, len, act)).start();
    }

    public static void showMessage(final Context act, final int msg, final int len) {
        new Thread(new IntMessageRunnable(msg, len, act)).start();
    }

    /**
     * Separate from toast, so showToast never reuses a toast from showMessage.
     */
    private static Toast mToast = null;

    public static void showToast(Context context, String text, final int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * Does nothing for a null context. On reuse only the text changes, so the toast keeps the
     * duration it last had.
     */
    public static void showTextToast(final Context mContext, String msg) {
        if (mContext != null) {
            if (toast == null) {
                toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }
}
