/*
 * Reports the start and end of a card's exit animation for one adapter position. It posts
 * ExitStartRunnable or ExitEndRunnable to the main looper, so the adapter is told in a later
 * message.
 */
package com.lantanix.overview.views;

import android.os.Handler;
import android.os.Looper;

class ExitAnimationCallback implements ViewAnimation.AnimationCallback {
    final OverviewStackView stackView;
    final int position;
    ExitAnimationCallback(OverviewStackView stackView, int position) {
        this.stackView = stackView;
        this.position = position;
    }
    @Override
    public void onAnimationEnd() {
        new Handler(Looper.getMainLooper()).post(new ExitEndRunnable(this));
    }
    @Override
    public void onAnimationStart() {
        new Handler(Looper.getMainLooper()).post(new ExitStartRunnable(this));
    }
}
