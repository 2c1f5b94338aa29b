/*
 * Drives a main-thread countdown with one self-reposting Runnable: resume starts it, pause stores
 * the time left, onScrollIdle resets it and release clears everything. While paused, the time left
 * is remaining; while running, it is remaining minus the time elapsed since resumedAt. Each tick
 * reports the time left, and at zero it fires onTimeUp and begins a fresh interval.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a forced full refresh of the list. The count runs only while resumed; scrolling
 * (the list coming to rest) starts it over. Each minute the time left is ticked.
 */
public class FullRefreshTimerHelp {
    public static final long FULL_REFRESH_INTERVAL = 30 * 60 * 1000L;//30分钟
    /**
     * Longest gap between ticks; the last wait shrinks to the time left so time-up does not come
     * late.
     */
    private static final long TICK = 60 * 1000L;
    private static volatile FullRefreshTimerHelp instance;

    public interface OnFullRefreshTimeListener {
        void onTimeUp();
    }

    public interface OnTimerTickListener {
        void onTick(long interval);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnFullRefreshTimeListener onFullRefreshTimeListener;
    private OnTimerTickListener onTimerTickListener;
    private long remaining = FULL_REFRESH_INTERVAL;
    /**
     * Elapsed-realtime mark of the last resume or restart, or -1 while paused; it keeps counting
     * across deep sleep.
     */
    private long resumedAt = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = timeLeft();
            // Example: resumed with 30 minutes, the ticks report 29, 28 and so on down to 1
            // minute. After the thirtieth minute left reaches 0, the interval restarts and onTick
            // gets the full 30 minutes.
            if (left <= 0) {
                resumedAt = SystemClock.elapsedRealtime();
                remaining = FULL_REFRESH_INTERVAL;
                if (onFullRefreshTimeListener != null) {
                    onFullRefreshTimeListener.onTimeUp();
                }
                left = FULL_REFRESH_INTERVAL;
            }
            if (onTimerTickListener != null) {
                onTimerTickListener.onTick(left);
            }
            handler.postDelayed(this, Math.min(TICK, left));
        }
    };

    private FullRefreshTimerHelp() {
    }

    public static FullRefreshTimerHelp getInstance() {
        if (instance == null) {
            synchronized (FullRefreshTimerHelp.class) {
                if (instance == null) {
                    instance = new FullRefreshTimerHelp();
                }
            }
        }
        return instance;
    }

    public void setOnFullRefreshTimeListener(OnFullRefreshTimeListener listener) {
        onFullRefreshTimeListener = listener;
    }

    public void setOnTimerTickListener(OnTimerTickListener listener) {
        onTimerTickListener = listener;
    }

    private long timeLeft() {
        if (resumedAt < 0) {
            return remaining;
        }
        return remaining - (SystemClock.elapsedRealtime() - resumedAt);
    }

    /**
     * Runs the count from where pause left it.
     */
    public void resume() {
        // A second resume while running is ignored, so it cannot reset resumedAt and lose the time
        // already elapsed.
        if (resumedAt >= 0) {
            return;
        }
        resumedAt = SystemClock.elapsedRealtime();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, Math.min(TICK, Math.max(0, remaining)));
    }

    /**
     * Holds the count where it is.
     */
    public void pause() {
        if (resumedAt >= 0) {
            // Example: resumed with 30 minutes and paused 10 minutes later, it stores 20 minutes
            // for the next resume.
            remaining = timeLeft();
            resumedAt = -1;
        }
        handler.removeCallbacks(tick);
    }

    /**
     * The user is active, so the count starts over.
     */
    public void onScrollIdle() {
        remaining = FULL_REFRESH_INTERVAL;
        // While paused, only remaining is reset; the new count starts at the next resume.
        if (resumedAt >= 0) {
            resumedAt = SystemClock.elapsedRealtime();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK);
        }
    }

    /**
     * Stops the count and drops the listeners.
     */
    public void release() {
        handler.removeCallbacks(tick);
        resumedAt = -1;
        remaining = FULL_REFRESH_INTERVAL;
        onFullRefreshTimeListener = null;
        onTimerTickListener = null;
    }
}
