package com.veltetor.compats.planetsdk;

import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Callbacks and host services the browser gives to the planet SDK.
 */
public interface IAppPlanetHelper {

    void onPlanetSDKInitCallbackSuccess();

    void onPlanetSDKInitCallbackfail();

    /**
     * A statistics event raised inside the SDK.
     */
    void onTJEvent(String strEvent);

    /**
     * Sharing a QR code to the given platform failed.
     */
    void onPlanetQrcodeCallBackError(SHARE_MEDIA shareMedia);

    String getShareTitleForWx();

    Bitmap createQRCode(String qrcode, int width, int height);

    String getWlbUUid();

    void onPlanetLoginCallBackError();

    /**
     * @param isNewUser true when the user logged in for the first time
     */
    void onPlanetLoginCallBackSuccess(boolean isNewUser);

    /**
     * The SDK's login cookie became invalid.
     */
    void onBrowserPlanetCookieListenerError();

    String getAppChannel();

    /**
     * @return whether the SDK may be used on this device and build
     */
    boolean checkSDK();
}
