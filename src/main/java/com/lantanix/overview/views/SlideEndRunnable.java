/*
 * Runs on the main thread after the slide-out animation ends and passes its position to the
 * stack's adapter, if one is set.
 */
package com.lantanix.overview.views;

class SlideEndRunnable implements Runnable {
    final SlideExitListener listener;
    SlideEndRunnable(SlideExitListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        if (listener.stackView.adapter != null) {
            listener.stackView.adapter.onExitAnimationEnd(listener.position);
        }
    }
}
