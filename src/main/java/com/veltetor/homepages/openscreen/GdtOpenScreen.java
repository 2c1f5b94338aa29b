/*
 * Shows a splash ad from the SplashAD SDK inside the shared open-screen layout. The SDK runs the
 * countdown itself through onADTick and handles skipping through the skip view it is given.
 * setupAd attaches the layout and calls fetchSplashAd, passing the jump TextView as that skip view
 * and a listener that holds only a weak reference. The callbacks update adShown, the countdown
 * text and the stored counters. Every close path ends in finishAd, which hides the content and
 * posts an OpenScreenEvent; after an error, a DismissTask posted on the handler does the closing
 * one second later.
 */
package com.veltetor.homepages.openscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.HandlerUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.eventmodel.OpenScreenEvent;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 广点通开屏广告
 */
public class GdtOpenScreen extends BaseOpenScreen implements HandlerUtils.OnReceiveMessageListener {

    private static final int MSG_TIMEOUT = 3;

    private Handler handler;
    /**
     * Set true in onADPresent and reset in setupAd and finishAd.
     */
    private boolean adShown;
    private TextView jumpButton;
    private int showDuration;

    GdtOpenScreen() {
        handler = new HandlerUtils.DelayedMessageHandler(this);
    }

    @Override
    public void handlerMessage(Message message) {
        switch (message.what) {
            case MSG_TIMEOUT:
                // A timeout is ignored once the ad is presenting or the screen is already hidden.
                if (isShowing() && !adShown) {
                    finishAd(false);
                    TJUtils.logEvent("kaiping_timeout_gdt");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posted by onNoAD; the weak reference means a pending post does not keep the controller
     * alive, and isShowing is checked again when it runs.
     */
    public static class DismissTask implements Runnable {

        WeakReference<GdtOpenScreen> controllerRef;

        DismissTask(GdtOpenScreen controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            if (controllerRef.get() != null && controllerRef.get().isShowing()) {
                controllerRef.get().finishAd(false);
            }
        }
    }

    private static class GdtSplashListener implements SplashADListener {

        /**
         * Whole seconds left, truncated by toSeconds: 2500 ms gives 2, so a dismissal counts as a
         * skip, while 800 ms gives 0, so trackEvent is called instead.
         */
        private long remainingSeconds = 0;

        /**
         * Set on click so that any later onADDismissed neither logs a skip nor closes the screen a
         * second time.
         */
        private boolean clicked = false;
        WeakReference<GdtOpenScreen> controllerRef;

        GdtSplashListener(GdtOpenScreen controller) {
            controllerRef = new WeakReference<>(controller);
        }

        private void dismissAd(boolean userClick) {
            if (controllerRef.get() != null && controllerRef.get().isShowing()) {
                controllerRef.get().finishAd(userClick);
            }
        }

        @Override
        public void onADClicked() {
            // Set before anything else so the dismissal guard sees it.
            clicked = true;
            if (controllerRef != null
                    && controllerRef.get() != null
                    && controllerRef.get().isShowing()
                    && controllerRef.get().adShown) {
                TJUtils.logEvent("kaiping_click_gdt");
                TJUtils.logEvent("kaiping_click");
            }
            dismissAd(true);
        }

        @Override
        public void onADDismissed() {
            if (!clicked) {
                if (remainingSeconds > 0) {
                    TJUtils.logEvent("kaiping_skip_gdt");
                    TJUtils.logEvent("kaiping_skip");
                } else {
                    TJUtils.trackEvent();
                }
                // clicked is always false here, so the screen closes with userClick false.
                dismissAd(clicked);
            }
        }

        @Override
        public void onADExposure() {
            // Logged separately from onADPresent, under its own event name.
            TJUtils.logEvent("kaiping_truepresent_gdt");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {

        }

        @Override
        public void onADPresent() {
            TJUtils.logEvent("kaiping_baoguang_gdt");
            TJUtils.logEvent("kaiping_present_gdt");
            TJUtils.logEvent("kaiping_baoguang");
            if (controllerRef != null) {
                GdtOpenScreen controller = controllerRef.get();
                if (controller != null) {
                    controller.adShown = true;
                    PreferenceUtils.put(
                            CompatBrowser.getApplication(), "open_screen_ad_show_time", System.currentTimeMillis());
                    // Same read, increment and write as the show count, for example 4 becomes 5.
                    int gdtCount = PreferenceUtils.getInt(CompatBrowser.getApplication(), "open_screen_gdt_ad_count", 0);
                    PreferenceUtils.put(CompatBrowser.getApplication(), "open_screen_gdt_ad_count", ++gdtCount);
                    // Reveals the skip view now that the ad is on screen.
                    controller.jumpButton.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
            if (controllerRef != null) {
                GdtOpenScreen controller = controllerRef.get();
                if (controller != null && controller.jumpButton != null) {
                    // The label shows the truncated whole seconds from remainingSeconds.
                    controller.jumpButton.setText(ResourceUtils.formatString(CompatBrowser.getApplication(), R.string.open_screen_time_jump, remainingSeconds));
                    controller.jumpButton.setBackgroundResource(R.drawable.module_ad_open_screen_btn_shape);
                }
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            if (controllerRef.get() != null) {
                // Error code 4011 is counted under the timeout event and every other error under
                // the failure event.
                if (adError != null && adError.getErrorCode() == 4011) {
                    TJUtils.logEvent("kaiping_timeout_gdt");
                } else {
                    TJUtils.logEvent("kaiping_failure_gdt");
                }
                if (controllerRef.get().handler != null) {
                    // Closing waits 1000 ms through a DismissTask, which closes the screen only if
                    // it is still showing.
                    controllerRef.get().handler.postDelayed(new DismissTask(controllerRef.get()),
                            1000);
                }
            }
        }
    }

    private void fetchSplashAd(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The SDK fetches within fetchDelay milliseconds (4000 from setupAd) and then shows the ad
        // in adContainer.
        SplashAD splashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    @Override
    public void setupAd() {
        if (activity == null) {
            return;
        }

        // Reset so that a reused controller starts in the waiting state.
        adShown = false;
        showDuration = OpenScreenManager.getInstance().getDuration();
        // 占位的广告图片
        ImageView openScreenImage = (ImageView) contentView.findViewById(R.id.open_screen_image);
        try {
            openScreenImage.setBackgroundResource(R.drawable.startpage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        openScreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 广告布局
        FrameLayout contentFrame = (FrameLayout) contentView.findViewById(R.id.frame_open_screen_content);
        contentFrame.setVisibility(View.VISIBLE);

        // Passed to the SDK as its skip view, and made visible by onADPresent.
        jumpButton = (TextView) contentView.findViewById(R.id.open_screen_jump);
        // 将广告布局添加到页面
        attachContent();

        String gdtKey = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.guang_dian_tong_ad_id);
        String splashPlaceId = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.guang_dian_tong_splash_ad_place_id);
        fetchSplashAd(activity, contentFrame, jumpButton, gdtKey, splashPlaceId, new GdtSplashListener(this), 4000);
        // 广点通开屏广告请求次数
        TJUtils.logEvent("kaiping_request_gdt");
        TJUtils.logEvent("kaiping_request");
    }

    /**
     * Only acts while showing, so repeated calls post one event; its tag differs from the one
     * BaiduOpenScreen posts.
     */
    private void finishAd(boolean userClick) {
        if (isShowing()) {
            hideContent();
            adShown = false;
            BusProvider.getInstance().post(new OpenScreenEvent(1003, 2004, userClick));
        }
    }

}
