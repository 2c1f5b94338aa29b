/*
 * Runs on the main thread when a card exit animation starts and passes that position to the
 * stack's adapter, if one is set.
 */
package com.lantanix.overview.views;

class ExitStartRunnable implements Runnable {
    final ExitAnimationCallback listener;
    ExitStartRunnable(ExitAnimationCallback listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        if (listener.stackView.adapter != null) {
            listener.stackView.adapter.onExitAnimationStart(listener.position);
        }
    }
}
