/*
 * Runs a cold-start splash ad through MobSplashAd. setupAd shows the placeholder picture, builds
 * the ad request with the content frame and skip button, and arms a timeout on the Handler that
 * failure reports also go through. The outcome arrives through the SDK listener or that Handler,
 * and every path ends in finishAd, which hides the content and posts a HIDE OpenScreenEvent that
 * says whether the user clicked. adShown is set only when the ad appears, and it stops the timeout
 * and failure paths from closing an ad that is showing.
 */
package com.veltetor.homepages.openscreen;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.HandlerUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.HotOpenScreenScheduled;
import com.veltetor.utils.eventmodel.OpenScreenEvent;
import com.galdetix.ads.ad.splash.MobSplashAd;
import com.galdetix.ads.ad.splash.MobSplashAdListenerAdapter;
import com.we.protocal.splash.SplashAdOptions;

import java.lang.ref.WeakReference;

/**
 * 冷启动商业开屏，通过聚合 SDK 请求。
 */
public class BusinessOpenScreen extends BaseOpenScreen implements HandlerUtils.OnReceiveMessageListener {

    /**
     * Handler message codes; both only act while the ad hasn't appeared and the screen is still
     * showing.
     */
    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_AD_FAILED = 2;

    private final Handler handler;
    private boolean adShown = false;
    private HotOpenScreenScheduled scheduler;
    private TextView jumpButton;
    private MobSplashAd splashAd;

    BusinessOpenScreen() {
        handler = new HandlerUtils.DelayedMessageHandler(this);
    }

    @Override
    public void handlerMessage(Message message) {
        switch (message.what) {
            case MSG_TIMEOUT:
                // If the ad appeared first this message does nothing, and finishAd removes it when
                // the splash closes earlier.
                if (!adShown && isShowing()) {
                    finishAd(false);
                    TJUtils.logEvent("kaiping_timeout_business");
                }
                break;
            case MSG_AD_FAILED:
                if (!adShown && isShowing()) {
                    finishAd(false);
                    TJUtils.logEvent("kaiping_failure_business");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static and holding only a weak reference, so the SDK's listener doesn't keep the controller
     * and its views alive; callbacks that arrive after the controller is collected do nothing.
     */
    private static class BusinessSplashListener extends MobSplashAdListenerAdapter {

        private final WeakReference<BusinessOpenScreen> controllerRef;

        BusinessSplashListener(BusinessOpenScreen controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onAdFail(String message) {
            BusinessOpenScreen controller = controllerRef.get();
            if (controller != null) {
                // The failure waits one second and goes through the Handler, so it is dropped if
                // the ad appears in the meantime.
                controller.handler.sendEmptyMessageDelayed(MSG_AD_FAILED, 1000);
            }
        }

        @Override
        public void onAdPresent() {
            final BusinessOpenScreen controller = controllerRef.get();
            // A second present callback is ignored, so the count and the exposure events are
            // recorded once per show.
            if (controller == null || controller.adShown) {
                return;
            }
            controller.adShown = true;
            // The countdown starts when the ad appears, not when it is requested; setupAd creates
            // scheduler before loadAd, so it is set here.
            controller.scheduler.start();
            controller.scheduler.setEndListener(new HotOpenScreenScheduled.EndListener() {
                @Override
                public void onScheduleEnd() {
                    controller.finishAd(false);
                }
            });
            // Stores the show time and adds one to the running business-ad count in preferences,
            // e.g. a stored 3 becomes 4.
            PreferenceUtils.put(CompatBrowser.getApplication(), "open_screen_ad_show_time", System.currentTimeMillis());
            int count = PreferenceUtils.getInt(CompatBrowser.getApplication(), "open_screen_business_ad_count", 0);
            PreferenceUtils.put(CompatBrowser.getApplication(), "open_screen_business_ad_count", ++count);
            if (controller.jumpButton != null) {
                controller.jumpButton.setVisibility(View.VISIBLE);
            }
            TJUtils.logEvent("kaiping_baoguang");
            TJUtils.logEvent("kaiping_baoguang_business");
        }

        @Override
        public void onAdClicked() {
            BusinessOpenScreen controller = controllerRef.get();
            // Clicks before the ad appears or after closing are ignored; a valid click closes the
            // splash with userClick true.
            if (controller != null && controller.adShown && controller.isShowing()) {
                TJUtils.logEvent("kaiping_click");
                TJUtils.logEvent("kaiping_click_business");
                controller.finishAd(true);
            }
        }

        @Override
        public void onAdDismissed() {
            BusinessOpenScreen controller = controllerRef.get();
            if (controller != null) {
                // No isShowing test is needed here because finishAd makes it itself.
                controller.finishAd(false);
            }
        }
    }

    /**
     * Several paths may call this for one show: the scheduler is cancelled every time, but hiding,
     * clean-up and the event only happen while isShowing is true.
     */
    private void finishAd(boolean userClick) {
        if (scheduler != null) {
            scheduler.cancel();
        }
        if (isShowing()) {
            hideContent();
            // Removes pending timeout and failure messages so they cannot act on a later show.
            handler.removeCallbacksAndMessages(null);
            // Reset so a later setupAd starts in the not-shown state.
            adShown = false;
            if (splashAd != null) {
                splashAd.destroyAd();
            }
            BusProvider.getInstance().post(new OpenScreenEvent(OpenScreenEvent.HIDE, OpenScreenEvent.BUSINESS2345, userClick));
        }
    }

    @Override
    public void setupAd() {
        if (activity == null) {
            return;
        }
        // Read once per setup and used as the countdown length.
        int showDuration = OpenScreenManager.getInstance().getDuration();
        // 占位的广告图片
        ImageView openScreenImage = (ImageView) contentView.findViewById(R.id.open_screen_image);
        // An OutOfMemoryError while loading the placeholder is caught so the ad request still goes
        // ahead without the picture.
        try {
            openScreenImage.setBackgroundResource(R.drawable.startpage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // 广告布局
        FrameLayout contentFrame = (FrameLayout) contentView.findViewById(R.id.frame_open_screen_content);
        attachContent();
        contentFrame.setVisibility(View.VISIBLE);

        jumpButton = (TextView) contentView.findViewById(R.id.open_screen_jump);
        // Stays hidden until onAdPresent makes it visible.
        jumpButton.setVisibility(View.GONE);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAd(false);
                TJUtils.logEvent("kaiping_skip");
                TJUtils.logEvent("kaiping_skip_business");
            }
        });
        // Built here but started only in onAdPresent.
        scheduler = new HotOpenScreenScheduled(showDuration, 1, jumpButton);

        SplashAdOptions options = new SplashAdOptions.Builder()
                .activity(activity)
                .adContainer(contentFrame)
                .skipContainer(jumpButton)
                .hotStart(false)
                .adListener(new BusinessSplashListener(this))
                .timeoutMillis(REQUEST_TIME_OUT)
                .build();
        splashAd = new MobSplashAd(options);
        splashAd.loadAd();
        // The SDK's own timeout reports a failure that waits one more second, so with equal limits
        // this Handler timeout usually closes the splash first and logs it as a timeout.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, REQUEST_TIME_OUT);
        TJUtils.logEvent("kaiping_request_business");
        TJUtils.logEvent("kaiping_request");
    }
}
