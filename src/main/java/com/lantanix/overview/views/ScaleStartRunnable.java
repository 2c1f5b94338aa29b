/*
 * Runs on the main thread when the zoom-out animation starts and passes its position to the
 * stack's adapter, if one is set.
 */
package com.lantanix.overview.views;

class ScaleStartRunnable implements Runnable {
    final ScaleExitListener listener;
    ScaleStartRunnable(ScaleExitListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        if (listener.stackView.adapter != null) {
            listener.stackView.adapter.onExitAnimationStart(listener.position);
        }
    }
}
