// Stand-in for the galdetix ads SDK (com.galdetix.ads.ad.splash.MobSplashAdListenerAdapter), not
// on Maven Central. Empty implementation of the splash listener.
package com.galdetix.ads.ad.splash;

import com.we.protocal.splash.ISplashAdListener;

public abstract class MobSplashAdListenerAdapter implements ISplashAdListener {
    @Override
    public void onAdPresent() {
    }

    @Override
    public void onAdExposure() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
    }

    @Override
    public void onAdFail(String message) {
    }
}
