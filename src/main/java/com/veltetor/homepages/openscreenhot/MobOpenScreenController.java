/*
 * Shows a hot-start splash ad through MobSplashAd and closes the host activity when it ends.
 * setupAd calls onPrepare, binds the views, builds SplashAdOptions with the content frame and skip
 * button and starts loading, then creates the message handler and arms a 4200 ms show timeout.
 * MobSplashListener turns SDK callbacks into handler messages or direct calls: failure and clicks
 * post close messages, presentation sets adPresented and posts MSG_SHOW_JUMP, ticks rewrite the
 * skip-button text, and dismissal decides between a skip and a completed run. Every close path
 * ends in closeAd, which destroys the ad and finishes the activity.
 */
package com.veltetor.homepages.openscreenhot;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.HandlerUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.openscreen.BaseOpenScreen;
import com.galdetix.ads.ad.splash.MobSplashAd;
import com.galdetix.ads.ad.splash.MobSplashAdListenerAdapter;
import com.we.protocal.splash.SplashAdOptions;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 热启动，展示第三方开屏页
 */
public abstract class MobOpenScreenController extends BaseOpenScreen
        implements HandlerUtils.OnReceiveMessageListener, View.OnClickListener {
    /**
     * Log tag used by the listener's callbacks.
     */
    private static String TAG = "BusinessOpenScreenController";

    /**
     * SDK 广告接口
     */
    private MobSplashAd splashAd;

    /**
     * 显示超时，关闭开屏页
     */
    private static final int MSG_SHOW_TIMEOUT = 1;

    /**
     * 广告显示失败，关闭开屏页
     */
    private static final int MSG_AD_FAILED = 2;

    /**
     * 用户点击广告，关闭开屏页
     */
    private static final int MSG_CLOSE = 3;

    /**
     * SDK 回调完成，开屏页跳过按钮显示
     */
    private static final int MSG_SHOW_JUMP = 4;

    /**
     * 开屏页跳过按钮
     */
    private TextView jumpButton;

    /**
     * 广告内容布局
     */
    private FrameLayout contentLayout;

    /**
     * 获取View引用
     */
    private void bindViews() {
        contentLayout = contentView.findViewById(R.id.frame_open_screen_content);
        jumpButton = contentView.findViewById(R.id.open_screen_jump);
        ImageView imageView = contentView.findViewById(R.id.open_screen_image);
        // Makes the ad frame visible before loadSplashAd hands it to the SDK as its container.
        contentLayout.setVisibility(View.VISIBLE);
        jumpButton.setOnClickListener(this);
        attachContent();
        setStartImage(imageView);
    }

    /**
     * Set by onAdPresent; while false the show timeout may still close the screen, and closeAd
     * resets it.
     */
    private boolean adPresented = false;

    private Handler handler;

    /**
     * 开始展示前的准备工作
     */
    protected abstract void onPrepare();

    /**
     * 广告请求发起后将会调用此方法
     */
    protected abstract void onAdReady();

    /**
     * 用户点击跳过时将会调用此方法
     */
    protected abstract void onJumpClicked();

    /**
     * 显示超时，强制关闭广告
     */
    protected abstract void onShowTimeout();

    /**
     * 广告展示时将会调用此方法
     */
    protected abstract void onAdShown();

    /**
     * 广告加载失败，强制关闭
     */
    protected abstract void onAdLoadFailed();

    /**
     * 广告点击
     */
    protected abstract void onAdClickAction();

    /**
     * 开屏页广告成功展示回调
     */
    protected abstract void afterAdPresent();

    /**
     * 关闭广告弹窗
     */
    protected abstract void onBeforeClose();

    /**
     * 获取广告持续展示时间
     *
     * @return 持续展示时间
     */
    protected abstract int getAdDuration();

    /**
     * 关闭广告
     */
    private void closeAd() {
        // Everything below, including destroying the ad and finishing the activity, is skipped
        // unless isShowing() reports true.
        if (!this.isShowing()) {
            return;
        }

        if (splashAd != null) {
            splashAd.destroyAd();
        }

        this.onBeforeClose();
        if (handler != null) {
            // Clears pending timeout, failure and jump messages so none of them runs after the
            // close.
            handler.removeCallbacksAndMessages(null);
        }
        adPresented = false;

        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * @see HandlerUtils.OnReceiveMessageListener#handlerMessage(Message)
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_AD_FAILED:
                // Unlike the show timeout, a failure closes the screen whether or not the ad was
                // presented.
                onAdLoadFailed();
                closeAd();
                break;
            case MSG_SHOW_TIMEOUT:
                // The timeout closes only a showing screen whose ad never presented.
                if (!adPresented && this.isShowing()) {
                    onShowTimeout();
                    closeAd();
                }
                break;
            case MSG_CLOSE:
                closeAd();
                break;
            case MSG_SHOW_JUMP:
                if (jumpButton != null) {
                    jumpButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        onJumpClicked();
        closeAd();
    }

    /**
     * 加载开屏页及展示
     */
    private void loadSplashAd() {
        SplashAdOptions options = new SplashAdOptions.Builder()
                .activity(activity)
                .adContainer(contentLayout)
                .skipContainer(jumpButton)
                .hotStart(true)
                .adListener(new MobSplashListener(this))
                .timeoutMillis(4200)
                .build();

        splashAd = new MobSplashAd(options);
        splashAd.loadAd();
        // 通知业务层,广告请求已发起
        this.onAdReady();
    }

    @Override
    public void setupAd() {
        onPrepare();
        // 绑定UI控件
        bindViews();
        // 加载并展示广告
        loadSplashAd();
        // The handler is created after loadSplashAd has started, so listener callbacks check it
        // for null before posting; it is reused if setupAd runs again.
        if (handler == null) {
            handler = new HandlerUtils.DelayedMessageHandler(this);
        }
        HotOpenScreenManager.getInstance().getDuration();
        handler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, 3 * 1400);
    }

    /**
     * Sets the start-page image as a placeholder; running out of memory while decoding it is
     * logged and the screen goes on without it, and the empty click listener makes taps on the
     * image do nothing.
     */
    private void setStartImage(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        try {
            imageView.setBackgroundResource(R.drawable.startpage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * SDK 中开屏广告展示效果的回调类
     */
    protected static class MobSplashListener extends MobSplashAdListenerAdapter {

        /**
         * 跳过按钮装的剩余秒数
         */
        private long remainingSeconds = 0;

        /**
         * 是否点击
         */
        private boolean clicked = false;

        /**
         * Held weakly so the listener, kept by the SDK, does not keep the controller reachable.
         */
        private WeakReference<MobOpenScreenController> controllerRef;

        MobSplashListener(MobOpenScreenController hotOpenScreenController) {
            controllerRef = new WeakReference<>(hotOpenScreenController);
        }

        @Override
        public void onAdFail(String message) {
            // 通知业务层,广告展示失败
            LogUtil.e(TAG, message + "");
            if (controllerRef == null) {
                return;
            }
            MobOpenScreenController controller = controllerRef.get();
            if (controller != null && controller.handler != null) {
                // Closing is deferred one second through MSG_AD_FAILED, which then calls
                // onAdLoadFailed and closeAd.
                controller.handler.sendEmptyMessageDelayed(MSG_AD_FAILED, 1000);
            }
        }

        @Override
        public void onAdPresent() {
            // 广告展示成功
            LogUtil.d(TAG, "onAdPresent");

            if (controllerRef == null) {
                return;
            }
            MobOpenScreenController controller =  controllerRef.get();

            if (controller == null) {
                return;
            }

            boolean dismissed = controller.adPresented;

            // Repeated present callbacks are ignored, so onAdShown and afterAdPresent run once.
            if (dismissed) {
                return;
            }
            controller.adPresented = true;
            // 通知业务层, 广告显示完成
            if (controllerRef != null && controllerRef.get() != null) {
                controller.onAdShown();
            }
            if (controller.handler != null) {
                // The skip button is revealed through the handler rather than directly.
                controller.handler.sendEmptyMessage(MSG_SHOW_JUMP);
            }
            controller.afterAdPresent();
        }

        @Override
        public void onAdTick(long millisUntilFinished) {
            LogUtil.d(TAG, millisUntilFinished + "");
            // Truncates to whole seconds, e.g. 2999 ms gives 2 and 999 ms gives 0; onAdDismissed
            // reads this value to tell a skip from a finished run.
            remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
            if (controllerRef == null) {
                return;
            }
            MobOpenScreenController controller = controllerRef.get();
            if (controller != null && controller.jumpButton != null) {
                // Rewrites the skip button with the remaining seconds on each tick.
                controller.jumpButton.setText(ResourceUtils.getFormattedString(CompatBrowser.getApplication(), R.string.open_screen_time_jump, remainingSeconds));
                controller.jumpButton.setBackgroundResource(R.drawable.module_ad_open_screen_btn_shape);
            }
        }

        @Override
        public void onAdClicked() {
            // Recorded so that a dismissal following the click is treated neither as a skip nor as
            // a completion.
            clicked = true;
            LogUtil.d(TAG, "onAdClicked");
            if (controllerRef == null) {
                return;
            }

            MobOpenScreenController controller = controllerRef.get();
            if (controller != null) {

                if (controller.handler != null) {
                    // The close is posted rather than run here, so the check below still sees the
                    // screen showing and can run onAdClickAction first.
                    controller.handler.sendEmptyMessage(MSG_CLOSE);
                }

                if (controller.adPresented && controller.isShowing()) {
                    controller.onAdClickAction();
                }

            }
        }

        @Override
        public void onAdDismissed() {
            LogUtil.d(TAG, "onAdDismissed");
            // After a click, the close was already requested through MSG_CLOSE.
            if (clicked) {
                return;
            }
            // remainingSeconds starts at 0 and keeps the last tick's value, so with 1500 ms left
            // it is 1 and counts as a skip, while with 800 ms left, or before any tick, it counts
            // as a finished run and sends the done event.
            if (remainingSeconds > 0) {
                // remainingSeconds大于0，代表开屏页仍然存在
                if (controllerRef != null) {
                    MobOpenScreenController controller = controllerRef.get();
                    if (controller != null) {
                        controller.onJumpClicked();
                    }
                }
            } else {
                TJUtils.trackEvent(new String[]{});
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("done").type("openad").pageName("hot").adsource(""));
            }
            MobOpenScreenController controller = controllerRef.get();
            if (controller != null) {
                controller.closeAd();
            }

        }

        @Override
        public void onAdExposure() {
            LogUtil.d(TAG, "onAdExposure");
        }

    }

}
