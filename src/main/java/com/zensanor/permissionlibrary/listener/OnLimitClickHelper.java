/*
 * Debounces view clicks. onClick compares the elapsed-realtime clock with the time of the last
 * forwarded click, and passes the view on only after LIMIT_INTERVAL milliseconds have passed.
 */
package com.zensanor.permissionlibrary.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that forwards to an OnLimitClickListener but drops repeated taps: a click within
 * LIMIT_INTERVAL ms of the last forwarded click on the same helper is ignored.
 */
public class OnLimitClickHelper implements View.OnClickListener {

    public static final long LIMIT_INTERVAL = 800;

    private final OnLimitClickListener mListener;
    private long mLastClickTime;

    public OnLimitClickHelper(OnLimitClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime counts from boot and is not moved by wall-clock changes, so setting the
        // device time cannot shorten or stretch the interval.
        long now = SystemClock.elapsedRealtime();
        // mLastClickTime starts at 0, so the first click always passes.
        if (mLastClickTime != 0 && now - mLastClickTime < LIMIT_INTERVAL) {
            return;
        }
        // The stamp updates only for forwarded clicks. Taps at t, t+500 and t+900 ms forward the
        // first and the third, because 900 − 0 ≥ 800 while 500 < 800.
        mLastClickTime = now;
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
