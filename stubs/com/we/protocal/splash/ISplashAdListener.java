// Stand-in for the "we" ad SDK's splash listener (com.we.protocal.splash), not on Maven Central.
package com.we.protocal.splash;

public interface ISplashAdListener {
    void onAdPresent();

    void onAdExposure();

    void onAdClicked();

    void onAdDismissed();

    void onAdTick(long millisUntilFinished);

    void onAdFail(String message);
}
