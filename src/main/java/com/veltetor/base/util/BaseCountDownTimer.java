/*
 * Abstract countdown whose total length and tick spacing are fixed at construction and passed
 * straight to CountDownTimer, while subclasses supply the callbacks.
 */
package com.veltetor.base.util;

import android.os.CountDownTimer;

/**
 * 倒计时基类：子类实现 onTick / onFinish，用 start / cancel 控制，计时基于 {@link CountDownTimer}。
 */
public abstract class BaseCountDownTimer extends CountDownTimer {

    /**
     * @param millisInFuture    倒计时总时长（毫秒）
     * @param countDownInterval 两次 onTick 之间的间隔（毫秒）
     */
    public BaseCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
