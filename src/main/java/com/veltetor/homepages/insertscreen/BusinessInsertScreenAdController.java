/*
 * Requests an interstitial ad through MobInterstitialAd, using three ad-unit ids read from string
 * resources. Its lifecycle is tracked by a static listener that holds the controller only weakly.
 * displayAd sets both flags as soon as the request is made; the listener clears adActive on close
 * or failure, while adShown stays true. When the ad is presented, the listener stores the show
 * time and increments a persisted show counter. Every callback also sends statistics events.
 */
package com.veltetor.homepages.insertscreen;

import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.galdetix.ads.ad.intersitial.MobInterstitialAd;
import com.we.protocal.interstitial.IInterstitialAdListener;
import com.we.protocal.interstitial.InterstitialAdOptions;
import com.we.protocal.interstitial.InterstitialClient;

import java.lang.ref.WeakReference;

public class BusinessInsertScreenAdController extends BaseInsertScreenController implements IInsertScreenController {
    private final static String TAG = "BusinessInsertScreenAdController";
    /**
     * True from the request until the listener reports close or failure; isAdContainerViewExit and
     * isAdshowingNow both return it.
     */
    protected boolean adActive;
    /**
     * Once set by displayAd, nothing in this class sets it back to false.
     */
    protected boolean adShown;
    private IInterstitialAdListener adListener;

    @Override
    protected void displayAd() {
        // Kept in a field so that unRegisterListener can remove the same instance later.
        adListener = new BusinessAdListener(BusinessInsertScreenAdController.this);
        InterstitialAdOptions options = new InterstitialAdOptions
                .Builder()
                .setGdtAdId(ResourceUtils.getString(CompatBrowser.getApplication() , R.string.business_sdk_insert_screen_gdt_ad_id))
                .setAdSenseId(ResourceUtils.getString(CompatBrowser.getApplication() , R.string.business_sdk_insert_screen_ad_id))
                .setCsjAdId(ResourceUtils.getString(CompatBrowser.getApplication() , R.string.business_sdk_insert_screen_csj_ad_id))
                .adListener(adListener)
                .build();
        MobInterstitialAd interstitialAd = new MobInterstitialAd(options);
        interstitialAd.loadAd();
        // Both flags are set right after loadAd returns, before any load outcome is known.
        adActive = true;
        adShown = true;

        TJUtils.trackEvent(new String[]{});
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("request").type("screenad").adsource(""));
    }

    @Override
    public boolean hasAdshowed() {
        return adShown;
    }

    @Override
    public boolean isAdContainerViewExit() {
        return adActive;
    }

    @Override
    public boolean isAdshowingNow() {
        return adActive;
    }

    @Override
    public void unRegisterListener() {
        // If displayAd never ran, the listener is null and nothing is unregistered.
        if (null != adListener) {
            InterstitialClient.unRegisterListener(adListener);
        }
    }

    private static class BusinessAdListener implements IInterstitialAdListener {

        /**
         * A weak reference keeps a registered listener from holding the controller, and through it
         * the activity, in memory; once the controller is collected, the callbacks skip the flag
         * update.
         */
        private WeakReference<BusinessInsertScreenAdController> controller;

        public BusinessAdListener(BusinessInsertScreenAdController controller) {
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void onAdClicked() {
            LogUtil.log(TAG, "onAdClicked");
            TJUtils.trackEvent(new String[]{});
            TJUtils.trackEvent(new String[]{});
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("screenad").adsource(""));
        }

        @Override
        public void onAdClose() {
            LogUtil.log(TAG, "");
            if (null != controller) {
                BusinessInsertScreenAdController adController = controller.get();
                if (null != adController) {
                    // After this, isAdshowingNow and isAdContainerViewExit report false.
                    adController.adActive = false;
                }
            }
            TJUtils.trackEvent(new String[]{});
            TJUtils.trackEvent(new String[]{});
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("close").type("screenad").adsource(""));
        }

        @Override
        public void onAdFail(String s) {
            LogUtil.log(TAG, s + "");
            if (null != controller) {
                BusinessInsertScreenAdController adController = controller.get();
                if (null != adController) {
                    adController.adActive = false;
                }
            }
            TJUtils.trackEvent(new String[]{});
            // The failure message from the SDK is sent as column1 of the event.
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("requestfail").type("screenad").adsource("").column1(s));
        }

        @Override
        public void onAdPresent() {
            LogUtil.log(TAG, "onAdPresent");
            // Stores the show time in epoch milliseconds; the counter update below reads a default
            // of 0 when the key is absent, so the first show stores 1.
            PreferenceUtils.putLong(CompatBrowser.getApplication(), "insert_screen_ad_show_time", System.currentTimeMillis());
            // 累计商业插屏广告展示次数
            PreferenceUtils.putInt(CompatBrowser.getApplication(), "insert_screen_business_ad_count", PreferenceUtils.getInt(CompatBrowser.getApplication(), "insert_screen_business_ad_count", 0) + 1);
            TJUtils.trackEvent(new String[]{});
            TJUtils.trackEvent(new String[]{});
            // One presentation is reported twice, first as request success and then as a show.
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("requestsuc").type("screenad").adsource(""));
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show").type("screenad").adsource(""));
        }

    }
}
