/*
 * Starts a plug-in service from the host. It reads the target package and service class from the
 * intent's extras, makes sure the plug-in's ProxyEnvironment exists, and hands the intent to the
 * system aimed at a host proxy service. Every failed step logs and returns null instead of
 * starting anything.
 */
package com.velretec.pluginlibrary.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velretec.pluginlibrary.ProxyEnvironment;
import com.velretec.pluginlibrary.proxy.service.ServiceProxy;
import com.velretec.pluginlibrary.utils.PluginDebugLog;

/**
 * Entry point for starting plug-in components from the host.
 */
public class TargetActivator {

	private static final String TAG = "plugin";

	/**
	 * Starts the plug-in service named by the intent's target extras inside a host proxy service.
	 * The plug-in is loaded first if needed; when it is not installed nothing is started and null
	 * is returned. An intent without a component goes to ServiceProxy; one that already names a
	 * proxy keeps it.
	 */
	public static ComponentName startSeviceProxy(Context context, Intent intent) {
		if (context == null || intent == null) {
			return null;
		}
		String packageName = intent.getStringExtra(ProxyEnvironment.EXTRA_TARGET_PACKAGENAME);
		String serviceClass = intent.getStringExtra(ProxyEnvironment.EXTRA_TARGET_SERVICE);
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(serviceClass)) {
			PluginDebugLog.log(TAG, "startSeviceProxy: no target in intent " + intent);
			return null;
		}
		// An environment that is already loaded is reused; initProxyEnvironment returning null
		// means the plug-in could not be loaded.
		if (ProxyEnvironment.getInstance(packageName) == null
				&& ProxyEnvironment.initProxyEnvironment(context, packageName) == null) {
			PluginDebugLog.log(TAG, "startSeviceProxy: cannot load plugin " + packageName);
			return null;
		}
		if (intent.getComponent() == null) {
			intent.setClass(context, ServiceProxy.class);
		}
		// The target extras stay on the intent that is sent to the proxy.
		return context.startService(intent);
	}
}
