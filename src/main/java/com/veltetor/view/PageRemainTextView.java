/*
 * A text view that counts down whole seconds and hides itself at the end.
 * createAndStartPageCountDownTimer turns seconds into milliseconds and starts a timer with a
 * one-second interval; each tick stores the remaining time and rewrites the HTML tip, and
 * finishing sets the time to zero, hides the view and notifies the listener. Detaching cancels the
 * timer but keeps the last stored time, so startPageCountDownTimer can resume from it.
 */
package com.veltetor.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.BaseCountDownTimer;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;

public class PageRemainTextView extends TextView {

    private long pageRemainMillTime; // 页面剩余时间
    private PageCountDownTimer pageCountDownTimer;
    private CountDownTimerListener countDownTimerListener;

    public PageRemainTextView(Context context) {
        super(context);
    }

    public PageRemainTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageRemainTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setPageRemainTimeTips(long millisUntilFinished) {
        setVisibility(VISIBLE);
        // Integer division gives whole seconds, so 4999 ms shows 4; the string resource is parsed
        // as HTML.
        setText(Html.fromHtml(ResourceUtils.getString(CompatBrowser.getApplication(), R.string.page_count_down_timer_tips, millisUntilFinished / 1000L + "")));
    }

    public void createAndStartPageCountDownTimer(int lefttime) {
        // The product is computed as int before widening, so lefttime above 2,147,483 overflows;
        // zero or negative values start nothing.
        pageRemainMillTime = lefttime * 1000;
        startPageCountDownTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPageCountDownTimer();
    }

    public void setCountDownTimerListener(CountDownTimerListener countDownTimerListener) {
        this.countDownTimerListener = countDownTimerListener;
    }

    public void startPageCountDownTimer() {
        if (pageRemainMillTime <= 0) {
            // 不启动定时器
            return;
        }
        // Any running timer is cancelled first, so only one counts at a time.
        stopPageCountDownTimer();
        pageCountDownTimer = new PageCountDownTimer(pageRemainMillTime, 1000);
        pageCountDownTimer.start();
    }

    public void stopPageCountDownTimer() {
        if (pageCountDownTimer != null) {
            pageCountDownTimer.cancel();
            pageCountDownTimer = null;
        }
    }

    class PageCountDownTimer extends BaseCountDownTimer {

        public PageCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Shows the full starting time at once, before the first tick.
            setPageRemainTimeTips(millisInFuture);
        }

        @Override
        public void onFinish() {
            // With the time at zero, a later startPageCountDownTimer starts nothing until a new
            // time is set.
            pageRemainMillTime = 0;
            setVisibility(GONE);
            if (countDownTimerListener != null) {
                countDownTimerListener.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.debug("PageCountDownTimer", "onTick: " + millisUntilFinished);
            pageRemainMillTime = millisUntilFinished;
            setPageRemainTimeTips(millisUntilFinished);
        }
    }

    public interface CountDownTimerListener {
        void onFinish();
    }
}
