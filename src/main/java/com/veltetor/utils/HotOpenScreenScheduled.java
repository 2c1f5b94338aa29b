/*
 * start() shows the full count and posts tick; each tick subtracts the interval, ends the
 * countdown once the count reaches 0 or below, and otherwise shows what is left and reposts
 * itself. The running flag and removeCallbacks together keep a stale tick from acting after
 * cancel() or a restart, and the end listener is called at most once per start.
 */
package com.veltetor.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.veltetor.R;

/**
 * 开屏广告倒计时：每隔 interval 秒把剩余秒数写到跳过按钮上，倒计时到 0 时通知 EndListener。
 * Runs on the main thread. For example (4, 1, button) shows 4, 3, 2, 1 one second apart and ends
 * one second after showing 1.
 */
public class HotOpenScreenScheduled {

    public interface EndListener {
        void onScheduleEnd();
    }

    private final int totalSeconds;
    private final int intervalSeconds;
    private final TextView jumpButton;
    /**
     * Bound to the main looper, so the button text and the listener call happen on the UI thread
     * whichever thread built this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EndListener endListener;
    private int remainingSeconds;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick that was already dequeued when cancel() ran.
            if (!running) {
                return;
            }
            remainingSeconds -= intervalSeconds;
            // A total that the interval does not divide ends early: (5, 2) shows 5, 3, 1 and then
            // ends at -1 without showing it; a total of 0 or less ends on the first tick.
            if (remainingSeconds <= 0) {
                running = false;
                if (endListener != null) {
                    endListener.onScheduleEnd();
                }
                return;
            }
            showRemaining();
            handler.postDelayed(this, intervalSeconds * 1000L);
        }
    };

    /**
     * @param totalSeconds    倒计时总秒数
     * @param intervalSeconds 刷新间隔（秒），小于 1 时按 1 秒
     * @param jumpButton      显示剩余秒数的跳过按钮，可为 null
     */
    public HotOpenScreenScheduled(int totalSeconds, int intervalSeconds, TextView jumpButton) {
        this.totalSeconds = totalSeconds;
        this.intervalSeconds = intervalSeconds < 1 ? 1 : intervalSeconds;
        this.jumpButton = jumpButton;
    }

    /**
     * The listener may be set after start(); it is read only when the countdown ends.
     */
    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Starts (or restarts) the countdown from the full duration.
     */
    public void start() {
        // Drops any pending tick, so a restart never leaves two chains running at once.
        handler.removeCallbacks(tick);
        remainingSeconds = totalSeconds;
        running = true;
        showRemaining();
        handler.postDelayed(tick, intervalSeconds * 1000L);
    }

    /**
     * Stops the countdown; the end listener is not called.
     */
    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void showRemaining() {
        if (jumpButton != null) {
            jumpButton.setText(jumpButton.getContext().getString(R.string.open_screen_time_jump, remainingSeconds));
        }
    }
}
