/*
 * Runs on the main thread after a card exit animation ends and passes the exited position to the
 * stack's adapter, if one is set.
 */
package com.lantanix.overview.views;

class ExitEndRunnable implements Runnable {
    final ExitAnimationCallback listener;
    ExitEndRunnable(ExitAnimationCallback listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        if (listener.stackView.adapter != null) {
            listener.stackView.adapter.onExitAnimationEnd(listener.position);
        }
    }
}
