/*
 * Drives a hot-start splash ad through a third-party splash SDK. setupAd binds the placeholder
 * image, skip button and ad container, starts the SDK request and arms a 4200 ms show timeout. The
 * SDK calls back through HotSplashListener, which either posts a delayed failure to the handler or
 * marks the ad presented, starts the countdown and reveals the skip button. The adPresented flag
 * is the shared state: while false, timeout and failure messages may close the screen; once true,
 * only the countdown end, a skip or an ad click does. Every close path goes through closeScreen,
 * which ends by finishing the host activity.
 */
package com.veltetor.homepages.openscreenhot;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.HandlerUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.openscreen.BaseOpenScreen;
import com.veltetor.utils.HotOpenScreenScheduled;
import com.tianqi2345.SkyDexSplash;
import com.tianqi2345.SkyDexSplashListenr;

import java.lang.ref.WeakReference;

public abstract class HotOpenScreenController extends BaseOpenScreen implements HandlerUtils
        .OnReceiveMessageListener {

    /**
     * Delivers delayed messages back to handlerMessage on this controller.
     */
    private Handler handler = new HandlerUtils.DelayedMessageHandler(this);

    /**
     * 显示超时
     */
    private static final int MSG_SHOW_TIMEOUT = 1;

    /**
     * 广告加载失败
     */
    private static final int MSG_AD_TIMEOUT = 2;

    private HotOpenScreenScheduled scheduler;

    private TextView jumpButton;

    private int countdownSeconds;

    /**
     * Set once the SDK reports the ad on screen; it suppresses both timeout messages and is reset
     * to false on close.
     */
    private boolean adPresented = false;

    /**
     * 开始展示前的准备工作
     */
    protected abstract void onPrepare();

    /**
     * 获取广告展示时长
     */
    protected abstract int getAdDuration();

    /**
     * 广告请求已发起
     */
    protected abstract void onAdReady();

    /**
     * 用户点击跳过
     */
    protected abstract void onJumpClicked();

    /**
     * 显示超时
     */
    protected abstract void onShowTimeout();

    /**
     * 广告加载失败
     */
    protected abstract void onAdLoadFailed();

    /**
     * 广告展示之后
     */
    protected abstract void afterAdPresent();

    /**
     * 广告点击动作
     */
    protected abstract void onAdClickAction();

    /**
     * 广告展示
     */
    protected abstract void onAdShown();

    /**
     * 关闭开屏页
     */
    private void closeScreen() {

        // The countdown is cancelled before the isShowing() check, so it stops even when the
        // screen is no longer showing.
        if (scheduler != null) {
            scheduler.cancel();
        }

        if (!this.isShowing()) {
            return;
        }

        this.onBeforeClose();

        if (handler != null) {
            // Drops any pending timeout messages so they cannot fire after this close.
            handler.removeCallbacksAndMessages(null);
        }
        adPresented = false;
        if (activity != null) {
            activity.finish();
        }

    }


    @Override
    public void handlerMessage(Message msg) {

        switch (msg.what) {
            case MSG_AD_TIMEOUT:
                // A failure reported after the ad was presented, or after the screen stopped
                // showing, is ignored.
                if(!adPresented && isShowing())  {
                    onAdLoadFailed();
                    closeScreen();
                }
                break;
            case MSG_SHOW_TIMEOUT:
                if (!adPresented && isShowing() ) {
                    onShowTimeout();
                    closeScreen();
                }
                break;
        }

    }

    @Override
    public void setupAd() {

        if (activity == null) {
            return;
        }

        onPrepare();

        // Passed to the scheduler created further down as its duration.
        countdownSeconds = getAdDuration();

        ImageView skipContainer = contentView.findViewById(R.id.open_screen_image);

        try {
            skipContainer.setBackgroundResource(R.drawable.startpage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Registering an empty listener makes the placeholder image clickable while a tap on it
        // does nothing.
        skipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final FrameLayout adContainer = contentView.findViewById(R.id.frame_open_screen_content);
        attachContent();
        adContainer.setVisibility(View.VISIBLE);

        jumpButton = contentView.findViewById(R.id.open_screen_jump);
        // The skip button stays hidden until onAdPresent makes it visible.
        jumpButton.setVisibility(View.GONE);

        jumpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onJumpClicked();
                closeScreen();
            }

        });

        //---------Baidu
        String AD_KEY = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.baidu_mob_ad_id);
        String posKey = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.baidu_splash_ad_place_id);
        boolean preload = true;
        // The SDK object is not kept; its results arrive through HotSplashListener, which holds
        // this controller weakly.
        new SkyDexSplash(activity, adContainer, new HotSplashListener(this), AD_KEY, posKey, preload);

        scheduler = new HotOpenScreenScheduled(
                countdownSeconds,
                1,
                jumpButton
        );

        // 3 * 1400 = 4200 ms: if onAdPresent has not arrived by then, handlerMessage calls
        // onShowTimeout and closes the screen.
        handler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, 3 * 1400);
        onAdReady();

    }

    protected abstract void onBeforeClose();

    protected static class HotSplashListener implements SkyDexSplashListenr {

        /**
         * Held weakly so a listener kept by the SDK does not keep the controller reachable;
         * callbacks return quietly once it is cleared.
         */
        final WeakReference<HotOpenScreenController> controllerRef;

        HotSplashListener(HotOpenScreenController controller) {

            this.controllerRef = new WeakReference<>(controller);

        }

        @Override
        public void onAdFailed(String error) {
            HotOpenScreenController controller = controllerRef.get();
            if (controller != null && controller.handler != null) {
                // The failure is handled one second later through MSG_AD_TIMEOUT rather than
                // closing here, and it is dropped then if the ad has been presented meanwhile.
                controller.handler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, 1000);
            }
        }

        @Override
        public void onAdPresent() {

            HotOpenScreenController controller =  controllerRef.get();

            if (controller == null) {
                return;
            }

            // A second present callback returns here, so the countdown is started only once.
            boolean dismissed = controller.adPresented;

            if (dismissed) {
                return;
            }



            controller.scheduler.start();

            // When the countdown ends, the screen closes through closeIfShowing.
            controller.scheduler.setEndListener(new HotOpenScreenScheduled.EndListener() {

                @Override
                public void onScheduleEnd() {
                    closeIfShowing();
                }

            });

            controller.adPresented = true;

            controller.onAdShown();
            if (controller.jumpButton != null) {
                controller.jumpButton.setVisibility(View.VISIBLE);
            }

            controller.afterAdPresent();
        }

        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onAdClick() {
            HotOpenScreenController controller = controllerRef == null ? null : controllerRef.get();
            // The click action runs only for a presented, showing ad, but the screen is closed on
            // any click.
            if(controller != null && controller.adPresented && controller.isShowing()) {
                controller.onAdClickAction();
            }
            closeIfShowing();
        }

        private void closeIfShowing() {
            HotOpenScreenController controller = controllerRef.get();
            if (controller == null || !controller.isShowing()) {
                return;
            }

            controller.closeScreen();
        }

    }

}
