/*
 * Runs on a worker thread started by Utils.showMessage and posts the resource-id toast job to the
 * main-looper handler.
 */
package com.syrilin.utils;

import android.content.Context;

class IntMessageRunnable implements Runnable {

	private final int msg;
	private final int len;
	private final Context act;

	IntMessageRunnable(int msg, int len, Context act) {  
		this.msg = msg;
		this.len = len;
		this.act = act;
	}

	@Override
	public void run() { 
		Utils.handler.post(new IntMessageToastRunnable(msg, len, act));
	}

}
