/*
 * Fills the ad view with a third-party SDK floating ad. bindAd ignores the ad data and does
 * nothing while the ad view is already visible; otherwise showSdkAd makes the view visible,
 * reports a request and constructs a FloatingAd sized to the ad view, with its place id read from
 * string resources. The SDK reports back through SdkAdListener, which logs statistics and hides
 * the ad on failure.
 */
package com.veltetor.homepages.weatherad;

import android.view.View;
import android.view.ViewGroup;

import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.deeplink.DeepLinkTracker;
import com.veltetor.homepages.weatherad.model.WeatherADNetDataBean;
import com.galdetix.ads.ad.FloatingAd;
import com.we.interfaces.AdViewListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class MobileSdkWeatherAd extends AbstractWeatherAdController {

    /**
     * Holds the controller weakly, so the listener given to the SDK does not keep the controller
     * alive; on failure the controller is hidden only if it still exists.
     */
    private static class SdkAdListener implements AdViewListener {

        private final WeakReference<MobileSdkWeatherAd> parentRef;
        SdkAdListener(MobileSdkWeatherAd controller) {
            this.parentRef = new WeakReference<>(controller);
        }
        @Override
        public void onAdClick(JSONObject jsonObject) {
            TJUtils.trackEvent(new String[]{});
            DeepLinkTracker.trackIfFromDeepLink("");
            TJUtils.trackEvent(new String[]{});
            TJUtils.trackEvent(new String[]{});
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("weatherad").adsource(""));
        }

        @Override
        public void onAdShow(JSONObject jsonObject) {
            TJUtils.trackEvent(new String[]{});
            // A show is reported both as a successful request and as a show.
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("requestsuc").type("weatherad").adsource(""));
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show").type("weatherad").adsource(""));
        }

        @Override
        public void onAdClose(JSONObject jsonObject) {
        }

        @Override
        public void onAdFailed(JSONObject jsonObject) {
            TJUtils.trackEvent(new String[]{});
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("requestfail").type("weatherad").adsource("").column1(jsonObject != null ? jsonObject.toString() : ""));
            if (parentRef.get() != null) {
                parentRef.get().hideAd();
            }
        }

        @Override
        public void onAdSwitch(JSONObject jsonObject) {
        }

    }

    /**
     * Timeout handed to FloatingAd, in milliseconds as the name gives.
     */
    private static final int AD_TIMEOUT_MS = 4000;

    @Override
    public void bindAd(WeatherADNetDataBean adBean) {
        // Since showSdkAd makes the view visible, repeated updates that reuse this controller
        // construct no second FloatingAd until the ad is hidden.
        if (isShowingAd()) return;
        showSdkAd();
    }

    private void showSdkAd() {
        if (adView == null || !(adView instanceof ViewGroup)) return;
        adView.setVisibility(View.VISIBLE);
        TJUtils.trackEvent(new String[]{});
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("request").type("weatherad").adsource(""));
        // No reference to the ad is kept; width and height are zero if the ad view has not been
        // laid out yet.
        new FloatingAd(CompatBrowser.getApplication(), (ViewGroup) adView, new SdkAdListener(this),
            ResourceUtils.getString(CompatBrowser.getApplication(), R.string.mobile_sdk_interact_ad_place_id),
            adView.getWidth(), adView.getHeight(), AD_TIMEOUT_MS);
    }
}
