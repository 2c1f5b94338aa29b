/*
 * Runs one CountDownTimer for the cached desktop push. It lasts from now until the content's end
 * time and checks every two seconds whether the content can be shown. The static timer field is
 * the shared state: scheduleTimer replaces it, cancelTimer and onFinish clear it, and each tick
 * reads the cache through PushContentCache.
 */
package com.veltetor.push.desktop;

import android.os.CountDownTimer;

import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.push.desktop.util.DesktopPushChecker;
import com.veltetor.push.model.PushContent;

/**
 * 定时器：在缓存内容的有效期内，每隔2秒检查是否满足桌面推送条件，满足则展示；
 * 内容失效时取消定时器。
 */

public class DesktopPushTimer {
    private static final long TICK_INTERVAL = 2000L;
    /**
     * The single live timer. It is static, so at most one countdown runs across all callers.
     */
    private static PushCountDownTimer timer;

    /**
     * Returns without scheduling when nothing is cached or the content is outside its window or
     * fails the file check. An existing timer is cancelled first, so repeated calls never stack
     * timers.
     */
    static void scheduleTimer() {
        PushContent content = PushContentCache.getCachedContent();
        if (content == null) {
            return;
        }
        if (!PushContentCache.isContentValid(content)) {
            return;
        }

        if (timer != null) {
            timer.cancel();
        }
        // showEtime is in seconds and is scaled to milliseconds. For example, showEtime 1000100
        // and now 1000000000 ms give 100000 ms, which is about 50 two-second ticks.
        timer = new PushCountDownTimer((content.showEtime * 1000L - System.currentTimeMillis()),
                TICK_INTERVAL, content);
        timer.start();
    }

    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    static class PushCountDownTimer extends CountDownTimer {
        PushContent content;

        PushCountDownTimer(long millisInFuture, long countDownInterval, PushContent content) {
            super(millisInFuture, countDownInterval);
            this.content = content;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            pushIfReady();
        }

        @Override
        public void onFinish() {
            pushIfReady();
            // Clearing the field lets the next scheduleTimer start fresh. cancel() from
            // pushIfReady does not clear it.
            timer = null;
        }

        /**
         * If content is null it is reloaded from the cache. Content that is missing or no longer
         * valid cancels the countdown, so an expired or deleted item stops the ticks.
         */
        void pushIfReady() {
            if (content == null) {
                content = PushContentCache.getCachedContent();
            }
            if (content == null || !PushContentCache.isContentValid(content)) {
                cancel();
                return;
            }

            // The content is shown only when the checker allows it, the screen is on and unlocked,
            // and a network is available. Otherwise the next tick tries again.
            if (DesktopPushChecker.canShow()
                    && !ScreenUtil.isScreenLocked(CompatBrowser.getApplication())
                    && ScreenUtil.isScreenOn(CompatBrowser.getApplication())
                    && NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication())) {
                PushContentCache.showContent(content);
            }
        }
    }



}
