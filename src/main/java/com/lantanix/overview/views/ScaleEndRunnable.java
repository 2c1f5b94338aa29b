/*
 * Runs on the main thread after the zoom-out animation ends and passes its position to the stack's
 * adapter, if one is set.
 */
package com.lantanix.overview.views;

class ScaleEndRunnable implements Runnable {
    final ScaleExitListener listener;
    ScaleEndRunnable(ScaleExitListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        if (listener.stackView.adapter != null) {
            listener.stackView.adapter.onExitAnimationEnd(listener.position);
        }
    }
}
