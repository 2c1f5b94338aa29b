// Stand-in for the galdetix ads SDK's splash ad (com.galdetix.ads.ad.splash.MobSplashAd), not on
// Maven Central. No ads are served: loadAd reports onAdFail on the main thread unless the ad was
// destroyed meanwhile.
package com.galdetix.ads.ad.splash;

import android.os.Handler;
import android.os.Looper;

import com.we.protocal.splash.ISplashAdListener;
import com.we.protocal.splash.SplashAdOptions;

public class MobSplashAd {
    private final SplashAdOptions options;
    private volatile boolean destroyed;

    public MobSplashAd(SplashAdOptions options) {
        this.options = options;
    }

    public void loadAd() {
        final ISplashAdListener listener = options == null ? null : options.getAdListener();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdFail("no ad");
                }
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
    }
}
