/*
 * showToast drops null arguments, then shows a short toast with the application context. It shows
 * it directly when already on the main thread, and otherwise posts it to a handler bound to the
 * main looper.
 */
package com.teltetec.pluginsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.teltetec.pluginsdk.common.INoProGuard;

/**
 * UI toast service ("uitoast_sdk_service") handed to plugins, which reach it by name. Toasts are
 * shown on the main thread.
 */
public class ToastUtilImpl implements INoProGuard {

    /**
     * Built with the main looper explicitly, so the instance can be created on any thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void showToast(final Context context, final CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
