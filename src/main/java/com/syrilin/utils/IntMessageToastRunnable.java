/*
 * Shows a toast for a string resource id on the main looper, reusing the shared Utils.toast when
 * one exists and creating it otherwise.
 */
package com.syrilin.utils;

import android.content.Context;
import android.widget.Toast;

class IntMessageToastRunnable implements Runnable {

	private final int msg;
	private final int len;
	private final Context act;

	IntMessageToastRunnable(int msg, int len, Context act) {  
		this.msg = msg;
		this.len = len;
		this.act = act;
	}

	@Override
	public void run() {
		// MessageToastRunnable takes the same Utils.synObj lock, so the two cannot update the
		// shared toast at once.
		synchronized (Utils.synObj) {
			if (Utils.toast != null) {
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
