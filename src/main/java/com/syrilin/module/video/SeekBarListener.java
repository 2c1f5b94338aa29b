/*
 * Drives a thumb drag through three phases that share controller.dragging and the handler's
 * progress message. Start removes pending refreshes so none fight the thumb. Stop redraws the
 * position and sends one refresh to restart the loop.
 */
package com.syrilin.module.video;

import android.widget.SeekBar;

/**
 * Drag on {@link MediaController}'s progress bar (0..1000 of the duration): keeps the controls up
 * and the refresh paused while dragging, seeks as the thumb moves, and resumes refreshing and the
 * usual hide timeout when it is let go.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /** Long enough that the controls stay while the finger is down. */
    private static final int SHOW_WHILE_DRAGGING = 3600000;

    private final MediaController controller;

    SeekBarListener(MediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        controller.show(SHOW_WHILE_DRAGGING);
        controller.dragging = true;
        controller.handler.removeMessages(ControllerHandler.MSG_SHOW_PROGRESS);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Progress set by code arrives with fromUser false and is skipped, so only finger moves
        // seek.
        if (!fromUser || controller.player == null) {
            return;
        }
        long duration = controller.player.getDuration();
        // Multiplies in long before dividing: duration 200000 ms at progress 250 gives
        // 200000*250/1000 = 50000 ms without int overflow on long videos.
        controller.player.seekTo((int) (duration * progress / 1000L));
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        controller.dragging = false;
        controller.updateProgress();
        controller.showDefault();
        controller.handler.sendEmptyMessage(ControllerHandler.MSG_SHOW_PROGRESS);
    }
}
