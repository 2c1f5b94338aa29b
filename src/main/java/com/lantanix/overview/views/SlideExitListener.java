/*
 * Listens to the slide-out animator from OverviewStackView. When it starts or ends, the listener
 * posts SlideStartRunnable or SlideEndRunnable to the main looper, so the adapter learns the tab
 * position in a later message, outside the animator callback.
 */
package com.lantanix.overview.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;

class SlideExitListener extends AnimatorListenerAdapter {
    final OverviewStackView stackView;
    final int position;
    SlideExitListener(OverviewStackView stackView, int position) {
        this.stackView = stackView;
        this.position = position;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        new Handler(Looper.getMainLooper()).post(new SlideEndRunnable(this));
    }
    @Override
    public void onAnimationStart(Animator animation) {
        new Handler(Looper.getMainLooper()).post(new SlideStartRunnable(this));
    }
}
