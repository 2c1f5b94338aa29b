/*
 * Posts, delays or cancels Runnables on the main thread from any thread through one shared Handler
 * on the main looper; null Runnables are ignored.
 */
package com.galdetix.epermission.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 与主线程通讯工具
 */
public class MainHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 发送延时消息
     */
    public static void postDelayed(Runnable r, long delayMillis) {
        if (r != null) {
            handler.postDelayed(r, delayMillis);
        }
    }

    /**
     * 发送需要执行的任务
     */
    public static void post(Runnable r) {
        if (r != null) {
            handler.post(r);
        }
    }

    /**
     * 移除任务
     */
    public static void remove(Runnable r) {
        if (r != null) {
            // Removes only pending posts of this same Runnable instance.
            handler.removeCallbacks(r);
        }
    }
}
