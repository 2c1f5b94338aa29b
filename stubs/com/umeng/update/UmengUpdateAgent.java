// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), not on Maven Central.
// The update service is not rebuilt: update() always reports "no update" (status 1) to the
// listener set at delivery time, posted on the main thread as the SDK answers asynchronously
// (callers set the listener right after calling update()).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    public static final int STATUS_YES = 0;
    public static final int STATUS_NO = 1;
    public static final int STATUS_NO_WIFI = 2;
    public static final int STATUS_TIMEOUT = 3;

    private static volatile UmengUpdateListener updateListener;
    private static volatile boolean updateOnlyWifi = true;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Stored but never read here; in Umeng it limits update checks to Wi-Fi.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = updateListener;
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO, new UpdateResponse(false));
                }
            }
        });
    }

    /**
     * Empty here; Umeng shows an update dialog.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
