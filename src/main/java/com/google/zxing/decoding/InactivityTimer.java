/*
 * Keeps one delayed close task on the main looper. The constructor and onActivity both cancel any
 * pending task and schedule a new one, and shutdown cancels it and blocks rescheduling. The task
 * posts a ScanResultBean through BusProvider only if the fragment is still added.
 */
package com.google.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.fragment.ScanFragment;
import com.google.zxinglib.bean.ScanResultBean;
import com.veltetor.base.bus.BusProvider;

/**
 * Closes the scanner after five minutes without a scan, so an idle camera does not drain the
 * battery: like the scanner's back button it posts a close event (code type 0). Each scan
 * restarts the count; shutdown stops it for good.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final ScanFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Once true, onActivity only cancels and never schedules again.
     */
    private boolean shutdown;
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            // Nothing is posted if the fragment was detached before the task ran.
            if (fragment != null && fragment.isAdded()) {
                ScanResultBean bean = new ScanResultBean();
                bean.mCodeType = 0;
                bean.mIsSuccess = true;
                BusProvider.getInstance().post(bean);
            }
        }
    };

    public InactivityTimer(Activity activity, ScanFragment fragment) {
        this.fragment = fragment;
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(closeTask);
        if (!shutdown) {
            handler.postDelayed(closeTask, INACTIVITY_DELAY_MS);
        }
    }

    public void shutdown() {
        shutdown = true;
        handler.removeCallbacks(closeTask);
    }
}
