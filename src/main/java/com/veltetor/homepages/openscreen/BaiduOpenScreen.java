/*
 * Shows a splash ad from the SkyDexSplash SDK inside the shared open-screen layout, and closes it
 * on skip, click, failure, timeout or the end of a countdown. setupAd attaches the layout, hands
 * the SDK a listener that holds only a weak reference, and arms a timeout message. The listener's
 * callbacks and the handler's messages all end in finishAd. The adShown flag separates two phases:
 * while waiting, timeout and failure messages may close the screen; once the ad is presenting, the
 * HotOpenScreenScheduled countdown and the skip button take over. finishAd posts an
 * OpenScreenEvent on the bus so other code learns the screen is gone.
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
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.HotOpenScreenScheduled;
import com.veltetor.utils.eventmodel.OpenScreenEvent;
import com.tianqi2345.SkyDexSplash;
import com.tianqi2345.SkyDexSplashListenr;

import java.lang.ref.WeakReference;

/**
 * 百度开屏广告
 */
public class BaiduOpenScreen extends BaseOpenScreen implements
        HandlerUtils.OnReceiveMessageListener {

    /**
     * Message codes read by handlerMessage: the timeout is sent from setupAd and the failure from
     * the listener's onAdFailed.
     */
    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_AD_FAILED = 2;

    /**
     * Read from OpenScreenManager in setupAd and passed to the countdown scheduler as its length.
     */
    private int showDuration;

    private Handler handler;
    /**
     * Set true in onAdPresent and reset in finishAd; while true, pending timeout and failure
     * messages do nothing.
     */
    private boolean adShown = false;
    /**
     * Created in setupAd, started in onAdPresent and cancelled in finishAd.
     */
    private HotOpenScreenScheduled scheduler;
    private TextView jumpButton;

    BaiduOpenScreen() {
        // Delivers the delayed messages back to handlerMessage on this object.
        handler = new HandlerUtils.DelayedMessageHandler(this);
    }

    @Override
    public void handlerMessage(Message message) {
        switch (message.what) {
            case MSG_TIMEOUT:
                // Both checks stop a late message from closing an ad that is already presenting or
                // a screen that is already hidden.
                if (!adShown && isShowing()) {
                    finishAd(false);
                    TJUtils.logEvent("kaiping_timeout_baidu");
                }
                break;
            case MSG_AD_FAILED:
                if (!adShown && isShowing()) {
                    finishAd(false);
                    TJUtils.logEvent("kaiping_failure_baidu");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static, with only a weak reference, so the SDK holding this listener does not keep the
     * controller and its views alive.
     */
    private static class BaiduSplashListener implements SkyDexSplashListenr {

        final WeakReference<BaiduOpenScreen> controllerRef;

        BaiduSplashListener(BaiduOpenScreen controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onAdClick() {
            if (controllerRef != null
                    && controllerRef.get() != null
                    && controllerRef.get().adShown
                    && controllerRef.get().isShowing()) {
                TJUtils.logEvent("kaiping_click");
                TJUtils.logEvent("kaiping_click_baidu");
            }
            // Runs whether or not the click was logged, closing the screen with userClick true.
            dismissAd(true);
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdFailed(String errorCode) {
            if (controllerRef.get() != null && controllerRef.get().handler != null) {
                // Closing waits one second; if the ad is presented in that time, adShown is true
                // and the failure message is ignored.
                controllerRef.get().handler.sendEmptyMessageDelayed(MSG_AD_FAILED, 1000);
            }
        }

        @Override
        public void onAdPresent() {
            boolean adShown = controllerRef.get().adShown;
            if (controllerRef.get() != null && !adShown) {
                // The countdown closes the screen with userClick false when it ends, unless skip
                // or click closes it first.
                controllerRef.get().scheduler.start();
                controllerRef.get().scheduler.setEndListener(new HotOpenScreenScheduled.EndListener() {
                    @Override
                    public void onScheduleEnd() {
                        dismissAd(false);
                    }
                });
                controllerRef.get().adShown = true;
                PreferenceUtils.put(
                        CompatBrowser.getApplication(), "open_screen_ad_show_time", System.currentTimeMillis());
                // Read, increment and write back, so a stored count of 4 becomes 5.
                int baiduCount = PreferenceUtils.getInt(
                        CompatBrowser.getApplication(), "open_screen_baidu_ad_count", 0);
                PreferenceUtils.put(
                        CompatBrowser.getApplication(), "open_screen_baidu_ad_count", ++baiduCount);

                // The skip button stays hidden from setupAd until the ad actually appears.
                if (controllerRef.get().jumpButton != null) {
                    controllerRef.get().jumpButton.setVisibility(View.VISIBLE);
                }
                TJUtils.logEvent("kaiping_baoguang");
                TJUtils.logEvent("kaiping_baoguang_baidu");
            }
        }

        private void dismissAd(boolean userClick) {
            if (controllerRef.get() != null && controllerRef.get().isShowing()) {
                controllerRef.get().finishAd(userClick);
            }
        }
    }

    /**
     * Safe to call more than once: only the scheduler is cancelled on later calls, because
     * everything else runs only while the content is showing.
     */
    private void finishAd(boolean userClick) {
        if (scheduler != null) {
            scheduler.cancel();
        }
        if (isShowing()) {
            hideContent();
            if (handler != null) {
                // Drops any pending timeout or failure message so it cannot fire after the screen
                // has closed.
                handler.removeCallbacksAndMessages(null);
            }
            adShown = false;
            BusProvider.getInstance().post(new OpenScreenEvent(1003, 2002, userClick));
        }
    }

    @Override
    public void setupAd() {
        if (activity == null) {
            return;
        }

        showDuration = OpenScreenManager.getInstance().getDuration();
        // 占位的广告图片
        ImageView openScreenImage = (ImageView) contentView.findViewById(R.id.open_screen_image);
        // If decoding the placeholder image runs out of memory, the error is printed and the image
        // is left without a background.
        try {
            openScreenImage.setBackgroundResource(R.drawable.startpage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // The empty listener makes the image clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        openScreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 广告布局
        FrameLayout contentFrame = (FrameLayout) contentView.findViewById(R.id.frame_open_screen_content);
        // 将广告布局添加到页面
        attachContent();
        // The frame is attached first so the SDK has a laid-out container to render into.
        contentFrame.setVisibility(View.VISIBLE);

        jumpButton = (TextView) contentView.findViewById(R.id.open_screen_jump);
        // Hidden until onAdPresent shows it.
        jumpButton.setVisibility(View.GONE);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAd(false);
                TJUtils.logEvent("kaiping_skip");
                TJUtils.logEvent("kaiping_skip_baidu");
            }
        });

        // 广告id
        String baiduAppKey = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.baidu_mob_ad_id);
        String openScreenKey = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.baidu_splash_ad_place_id);
        // The SDK renders into contentFrame and reports only through the listener; the instance
        // itself is not kept.
        new SkyDexSplash(activity, contentFrame,
                new BaiduSplashListener(this),
                baiduAppKey,
                openScreenKey,
                true
        );

        // If nothing is presented within REQUEST_TIME_OUT milliseconds, handlerMessage closes the
        // screen.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, REQUEST_TIME_OUT);
        // 显示开屏广告时长
        scheduler = new HotOpenScreenScheduled(showDuration, 1, jumpButton);
        // 百度开屏广告请求次数
        TJUtils.logEvent("kaiping_request_baidu");
        TJUtils.logEvent("kaiping_request");

    }

}
