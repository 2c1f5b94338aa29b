// Stand-in for the ad plug-in SDK's splash ad (com.tianqi2345.SkyDexSplash), not on Maven Central.
// Constructing it starts the request; no ads are served, so the listener gets onAdFailed on the
// main thread.
package com.tianqi2345;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SkyDexSplash {

    public SkyDexSplash(Activity activity, ViewGroup adContainer, final SkyDexSplashListenr listener,
                        String appId, String placeId, boolean canClick) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }
}
