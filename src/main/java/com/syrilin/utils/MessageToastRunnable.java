/*
 * Shows a text toast on the main looper through the single shared Utils.toast, creating it on
 * first use and reusing it afterwards.
 */
package com.syrilin.utils;

import android.content.Context;
import android.widget.Toast;

class MessageToastRunnable implements Runnable {

    private final String msg;
    private final int len;
    private final Context act;

    MessageToastRunnable(String msg, int len, Context act) {
        this.msg = msg;
        this.len = len;
        this.act = act;
    }

    @Override
    public void run() {
        synchronized (Utils.synObj) {
            if (Utils.toast != null) {
                // Cancels the visible toast before changing its text and duration, then shows it
                // again below.
                Utils.toast.cancel();
                Utils.toast.setText(msg);
                Utils.toast.setDuration(len);
            } else {
                Utils.toast = Toast.makeText(act, msg, len);
            }
            Utils.toast.show();
        }
    }
}
