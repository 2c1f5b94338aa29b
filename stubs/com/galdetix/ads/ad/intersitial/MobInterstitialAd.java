// Stand-in for the galdetix ads SDK's interstitial ad
// (com.galdetix.ads.ad.intersitial.MobInterstitialAd), not on Maven Central. No ads are served:
// loadAd registers the options' listener with InterstitialClient and reports onAdFail to it on
// the main thread unless it was unregistered meanwhile.
package com.galdetix.ads.ad.intersitial;

import android.os.Handler;
import android.os.Looper;

import com.we.protocal.interstitial.IInterstitialAdListener;
import com.we.protocal.interstitial.InterstitialAdOptions;
import com.we.protocal.interstitial.InterstitialClient;

public class MobInterstitialAd {
    private final InterstitialAdOptions options;

    public MobInterstitialAd(InterstitialAdOptions options) {
        this.options = options;
    }

    public void loadAd() {
        final IInterstitialAdListener listener = options == null ? null : options.getAdListener();
        if (listener == null) {
            return;
        }
        InterstitialClient.registerListener(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (InterstitialClient.isRegistered(listener)) {
                    InterstitialClient.unRegisterListener(listener);
                    listener.onAdFail("no ad");
                }
            }
        });
    }
}
