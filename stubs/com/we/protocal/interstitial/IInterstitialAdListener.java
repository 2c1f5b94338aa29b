// Stand-in for the "we" ad SDK (com.we.protocal.interstitial.IInterstitialAdListener), not on Maven Central.
package com.we.protocal.interstitial;

public interface IInterstitialAdListener {
    void onAdPresent();

    void onAdClicked();

    void onAdClose();

    void onAdFail(String message);
}
