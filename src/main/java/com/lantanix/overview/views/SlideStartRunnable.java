/*
 * Runs on the main thread when the slide-out animation starts and passes its position to the
 * stack's adapter, if one is set.
 */
package com.lantanix.overview.views;

class SlideStartRunnable implements Runnable {
    final SlideExitListener listener;
    SlideStartRunnable(SlideExitListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        if (listener.stackView.adapter != null) {
            listener.stackView.adapter.onExitAnimationStart(listener.position);
        }
    }
}
