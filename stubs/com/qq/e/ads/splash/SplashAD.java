// Stand-in for the Tencent GDT ads SDK (com.qq.e.ads.splash.SplashAD), not on Maven Central.
// No ads are served: fetchAndShowIn reports "no ad" (code 5004, the SDK's no-fill code) to the
// listener on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public static final int ERROR_NO_AD = 5004;

    private final SplashADListener listener;

    /**
     * All arguments but the listener are ignored here; the real SDK uses them to request and lay
     * out the ad.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(ERROR_NO_AD, "no ad"));
            }
        });
    }
}
