// Stand-in for the ad plug-in SDK's splash listener (com.tianqi2345.SkyDexSplashListenr, name as
// in the SDK), not on Maven Central.
package com.tianqi2345;

public interface SkyDexSplashListenr {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String error);

    void onAdClick();
}
