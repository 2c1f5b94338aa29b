/*
 * Shows a NumberProgressBar inside a title bar layout and animates it on a 0–1000 scale. Callers
 * send values through updateProgress. STATE_START starts a tick loop, while states 2 and 3 set the
 * target directly. The tick loop runs on ProgressHandler: each STATE_IDLE message calls tick,
 * which advances currentProgress, refreshes targetProgress from the static progress listener and
 * reschedules itself every 1000 ms. It stops by sending STATE_RESUME once both the target and
 * currentProgress reach 990. The bar is visible only for values strictly between 0 and 1000.
 */
package com.veltetor.starunion.download.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.R;
import com.veltetor.starunion.download.ProgressChangeListener;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.lang.ref.WeakReference;

public class StarTitleBar extends RelativeLayout {
    /**
     * Static, so it is shared by every bar. It is usually the StarDownloadView set in that class's
     * constructor.
     */
    private static ProgressChangeListener progressListener;

    /**
     * currentProgress is the animated position, targetProgress is the latest known load value, and
     * step is the per-tick increment, never below 5.
     */
    private int currentProgress, targetProgress, step;
    private static final int MAX_PROGRESS = 1000;
    private static final int STATE_IDLE = 1;
    private static final int STATE_RESUME = 2;

    private boolean visible, running;

    @BindView(R.id.progress)
    NumberProgressBar mProgressView;

    private Animation disappearAnimation;
    ProgressHandler handler = new ProgressHandler(this);

    public StarTitleBar( Context context ) {
        super(context);
        initView();
    }

    public StarTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.news_titlebar, this);
        ButterKnife.bind(this);
        disappearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.progressbar_disappear);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar is hidden once the fade-out animation ends.
                mProgressView.setVisibility(INVISIBLE);
            }
        });
    }

    private void updateProgressView(boolean showProgress, int progress) {
        if (mProgressView == null) return;
        // When hidden, the bar is first filled to 1000 so that no partial value remains.
        if (!showProgress) {
            mProgressView.setProgress(MAX_PROGRESS);
            mProgressView.setVisibility(View.INVISIBLE);
        } else {
            mProgressView.setProgress(progress);
            mProgressView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Together with the remaining distance to the target, this scales step on each tick.
     * pauseProgress lowers it to 0.8 for good.
     */
    private float stepFactor = .9f;

    private void syncProgressFromListener() {
        if (progressListener != null) {
            // If no listener is set, the bar is shown as complete, and setProgressValue then hides
            // it.
            targetProgress = progressListener.getWebViewLoadingProgress();
        } else {
            setProgressValue(MAX_PROGRESS);
        }
    }

    public static void setProgressListener(ProgressChangeListener progressListener) {
        StarTitleBar.progressListener = progressListener;
    }

    public static void clearListener() {
        progressListener = null;
    }

    private void startProgress(int targetProgress) {
        // The animation restarts from 0 with step 5. The given target is replaced right away by
        // the listener's current value before the first tick is queued.
        currentProgress = 0;
        this.targetProgress = targetProgress;
        step = 5;
        syncProgressFromListener();
        setProgressValue(this.targetProgress);
        handler.sendEmptyMessage(STATE_IDLE);
    }

    /**
     * STATE_PROGRESS and STATE_ERROR share the value 3, so updateProgress handles both the same
     * way.
     */
    public static final int STATE_START = 1;
    public static final int STATE_PROGRESS = 3;
    public static final int STATE_FINISH = 2;
    public static final int STATE_ERROR = 3;

    private void setTargetProgress(int progress) {
        this.targetProgress = progress;
        setProgressValue(targetProgress);
        cancelTick();
    }

    public void pauseProgress(int progress) {
        stepFactor = .8f;
        setProgressValue(progress);
    }

    private void completeProgress(int progress) {
        pauseProgress(progress);
    }

    private void cancelTick() {
        running = true;
        handler.removeCallbacks(null);
    }

    private void tick() {
        if (running) cancelTick();
        float factor = (float) (targetProgress - currentProgress) * 1.0f / 1000;
        // With current 0, target 300, step 5 and factor 0.9: factor = 0.3, and step = max(5 × 1.2,
        // 5) = 6.
        step = (int) Math.max(step * (stepFactor + factor), 5);
        // Near 990, with a target still below 1000, current moves by only half a step and only if
        // it stays under 990. For example, at current 980 with step 20 and target 995, it does not
        // move.
        if (currentProgress + step >= 990 && currentProgress + step > targetProgress && targetProgress < MAX_PROGRESS) {
            // near the end: slow down instead of reaching the target
            if (currentProgress + (step / 2) < 990) {
                currentProgress += (step / 2);
                step *= .8;
            }
        } else {
            currentProgress += step;
        }

        if (currentProgress > MAX_PROGRESS) {
            currentProgress = MAX_PROGRESS;
        }
        syncProgressFromListener();

        // The bar shows targetProgress, not currentProgress. currentProgress only decides when the
        // loop ends.
        pauseProgress(targetProgress);

        // The loop ends when the target reaches 990 or more (or is 0) and currentProgress is at
        // 990 or more. The bar is then set to 1000, which hides it, and both values reset to 0.
        if ((targetProgress == 2000 || targetProgress >= 990 || targetProgress == 0) && currentProgress >= 990) {
            handler.sendEmptyMessage(STATE_RESUME);
            currentProgress = 0;
            targetProgress = 0;
            setProgressValue(MAX_PROGRESS);
            disappearAnimation.cancel();
        } else {
            handler.sendEmptyMessageDelayed(STATE_IDLE, 1000);
        }
    }

    public void setProgressValue(int progress) {
        final boolean shouldVisible;
        // Only values strictly between 0 and 1000 show the bar. A value of 0 or 1000 hides it and
        // goes through cancelTick.
        if (progress > 0 && progress < MAX_PROGRESS) {
            shouldVisible = true;
            if (!visible) {
                visible = true;
            }
        } else {
            shouldVisible = false;
            cancelTick();
        }
        updateProgressView(shouldVisible, progress);
    }

    public void updateProgress(int progress, int state) {
        // STATE_START (1) starts the animation. States 2 and 3 go to setTargetProgress, and any
        // other state changes nothing.
        if (state == STATE_START) {
            startProgress(progress);
        } else if (state != STATE_FINISH && state != STATE_PROGRESS) {
            if (state == STATE_ERROR) {
                completeProgress(progress);
            }
        } else {
            setTargetProgress(progress);
        }
    }

    /**
     * Holds the bar only through a WeakReference, so queued messages do not keep a discarded view
     * alive. A collected bar makes messages no-ops.
     */
    public static class ProgressHandler extends Handler {
        private WeakReference<StarTitleBar> barRef;

        public ProgressHandler(StarTitleBar bar) {
            barRef = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            if (barRef != null && barRef.get() != null && msg != null) {
                switch (msg.what) {
                    case STATE_IDLE:
                        barRef.get().tick();
                        break;
                    case STATE_RESUME:
                        barRef.get().cancelTick();
                        break;

                }
            }
            super.handleMessage(msg);
        }
    }
}
