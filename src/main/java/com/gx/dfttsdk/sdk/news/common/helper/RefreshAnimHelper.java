/*
 * Finishes a list refresh by telling the listener at once, then animating the list's vertical
 * offset back to 0 over 300 ms and reporting when the animation ends. Without a list, the end is
 * reported immediately.
 */
package com.gx.dfttsdk.sdk.news.common.helper;

import android.view.View;

/**
 * Ends a list refresh: the list settles back, then the listener hears that the refresh is
 * finished and, once the list has settled, that the animation ended.
 */
public class RefreshAnimHelper {
    private static final long SETTLE_DURATION = 300L;
    private static volatile RefreshAnimHelper instance;

    public interface OnRefreshAnimListener {
        void onAnimEnd(boolean end);

        void onRefreshFinish();
    }

    private RefreshAnimHelper() {
    }

    public static RefreshAnimHelper getInstance() {
        if (instance == null) {
            synchronized (RefreshAnimHelper.class) {
                if (instance == null) {
                    instance = new RefreshAnimHelper();
                }
            }
        }
        return instance;
    }

    /**
     * count is how many new items the refresh brought; msg is an optional note. Without a list
     * the listener is told at once.
     */
    public void showRefreshAnim(View listView, String msg, int count, final OnRefreshAnimListener listener) {
        if (listener == null) {
            return;
        }
        // onRefreshFinish comes before any animation starts, so the listener may react while the
        // list is still moving.
        listener.onRefreshFinish();
        if (listView == null) {
            listener.onAnimEnd(true);
            return;
        }
        // Cancelling first lets a new call replace a settle still running from an earlier refresh.
        listView.animate().cancel();
        listView.animate().translationY(0).setDuration(SETTLE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // onAnimEnd receives true on both paths.
                listener.onAnimEnd(true);
            }
        }).start();
    }
}
