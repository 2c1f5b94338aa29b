/*
 * Thread whose run calls TargetActivator.startSeviceProxy with the stored intent and the
 * application context of the given ServiceProxy3; it holds no other state.
 */
package com.velretec.pluginlibrary.proxy.service;

import android.content.Intent;

import com.velretec.pluginlibrary.api.TargetActivator;

class ServiceProxy3TargetThread extends Thread {
	final ServiceProxy3 serviceProxy;
	Intent intent;

	public ServiceProxy3TargetThread(ServiceProxy3 serviceProxy, Intent intent) {
		super();
		this.serviceProxy = serviceProxy;
		this.intent = intent;
	}

	@Override
	public void run() {
		TargetActivator.startSeviceProxy(serviceProxy.getApplicationContext(), intent);
		super.run();
	}
}
