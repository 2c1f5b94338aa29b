/*
 * Runs on the main looper and holds the controller only weakly, so queued messages do not keep a
 * closed controller alive; they are dropped once it is collected. The progress refresh reschedules
 * itself only while nothing stops it. Dragging, hiding or pausing ends the loop until the message
 * is sent again.
 */
package com.syrilin.module.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Timer of {@link MediaController}: message 1 hides the controls, message 2 refreshes the
 * progress and, while the video plays and the controls are shown, comes back at the next whole
 * second of playback.
 */
class ControllerHandler extends Handler {

    static final int MSG_HIDE = 1;
    static final int MSG_SHOW_PROGRESS = 2;

    private final WeakReference<MediaController> controllerRef;

    ControllerHandler(MediaController controller) {
        super(Looper.getMainLooper());
        controllerRef = new WeakReference<MediaController>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
        MediaController controller = controllerRef.get();
        if (controller == null) {
            return;
        }
        switch (msg.what) {
            case MSG_HIDE:
                controller.hide();
                break;
            case MSG_SHOW_PROGRESS:
                int position = controller.updateProgress();
                if (!controller.dragging && controller.showing && controller.player != null
                        && controller.player.isPlaying()) {
                    // Aligns the next tick to the next whole second of playback: at position 2350
                    // ms the delay is 1000 - 350 = 650 ms.
                    sendMessageDelayed(obtainMessage(MSG_SHOW_PROGRESS), 1000 - (position % 1000));
                }
                break;
            default:
                break;
        }
    }
}
