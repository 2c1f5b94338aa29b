/*
 * Thread whose run calls TargetActivator.startSeviceProxy with the stored intent and the
 * application context of the given ServiceProxy; it holds no other state.
 */
package com.velretec.pluginlibrary.proxy.service;

import android.content.Intent;

import com.velretec.pluginlibrary.api.TargetActivator;

class ServiceProxyTargetThread extends Thread {
	final ServiceProxy serviceProxy;
	Intent intent;

	public ServiceProxyTargetThread(ServiceProxy serviceProxy, Intent intent) {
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
