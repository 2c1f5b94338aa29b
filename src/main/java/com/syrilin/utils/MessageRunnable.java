/*
 * Runs on a worker thread started by Utils.showMessage and posts the text toast job to the
 * main-looper handler.
 */
package com.syrilin.utils;

import android.content.Context;

class MessageRunnable implements Runnable {

	private final String msg; 
	private final int len;
	private final Context act;

	MessageRunnable(String msg, int len, Context act) {  
		this.msg = msg;
		this.len = len;
		this.act = act;
	}

	@Override
	public void run() { 
		Utils.handler.post(new MessageToastRunnable(msg, len, act));
	}
}
