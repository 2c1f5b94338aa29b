/*
 * Lets a plug-in service run inside a host proxy service. The proxy attaches itself through
 * setServiceProxy, which also gives this wrapper the proxy's base context, and then drives the
 * lifecycle. Resources and classes come from the plug-in's ProxyEnvironment once it is loaded,
 * while package manager, preferences and component starts go back through the proxy's proxy calls.
 * setServiceProxy must come before any lifecycle default or context override, since they all use
 * mServiceProxy.
 */
package com.velretec.pluginlibrary.component.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;

import com.velretec.pluginlibrary.ProxyEnvironment;
import com.velretec.pluginlibrary.adapter.ServiceProxyAdapter;

/**
 * Base class of a plug-in service. The plug-in's service is not known to the system; a host
 * ServiceProxy creates it, calls setServiceProxy and setTargetPackagename, then onCreate, and
 * forwards its lifecycle to it. The defaults here give the base Service behaviour through the
 * proxy, and the context is the proxy's own context with the plug-in's resources and classes.
 */
public abstract class CMService extends ContextWrapper {

	protected ServiceProxyAdapter mServiceProxy;

	protected String mTargetPackageName;

	protected boolean mPluginDebug;

	public CMService() {
		// There is no base context yet; ContextWrapper calls not overridden here need the one
		// attached in setServiceProxy.
		super(null);
	}

	public void setServiceProxy(ServiceProxyAdapter serviceProxy) {
		mServiceProxy = serviceProxy;
		// attachBaseContext may be called only once on a ContextWrapper, so a context already
		// attached is kept and later proxies change only mServiceProxy.
		if (getBaseContext() == null && serviceProxy != null) {
			// The proxy's base context, not the proxy itself: the proxy forwards getResources and
			// friends back here, which would loop.
			Context base = serviceProxy.getService().getBaseContext();
			if (base != null) {
				attachBaseContext(base);
			}
		}
	}

	public ServiceProxyAdapter getServiceProxy() {
		return mServiceProxy;
	}

	/** The host service this plug-in service runs in. */
	public Service getService() {
		// Null until setServiceProxy has run.
		return mServiceProxy != null ? mServiceProxy.getService() : null;
	}

	public void setTargetPackagename(String packageName) {
		mTargetPackageName = packageName;
	}

	public String getTargetPackagename() {
		return mTargetPackageName;
	}

	public void setPluginDebug(boolean debug) {
		mPluginDebug = debug;
	}

	public boolean isPluginDebug() {
		return mPluginDebug;
	}

	public void onCreate() {
	}

	public abstract IBinder onBind(Intent intent);

	public int onStartCommand(Intent intent, int flags, int startId) {
		// The defaults return what the base Service would, reached through the proxy so the call
		// does not come back to this plug-in service.
		return mServiceProxy.proxyOnStartCommand(intent, flags, startId);
	}

	public boolean onUnbind(Intent intent) {
		return mServiceProxy.proxyOnUnbind(intent);
	}

	public void onRebind(Intent intent) {
		mServiceProxy.proxyOnRebind(intent);
	}

	public void onDestroy() {
		mServiceProxy.proxyOnDestroy();
	}

	public void onLowMemory() {
		mServiceProxy.proxyOnLowMemory();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		mServiceProxy.proxyOnConfigurationChanged(newConfig);
	}

	public void stopSelf() {
		// Stops the host service; does nothing before a proxy is set.
		Service service = getService();
		if (service != null) {
			service.stopSelf();
		}
	}

	@Override
	public Resources getResources() {
		// The plug-in's own resources once its environment is loaded; until then, the host
		// context's.
		ProxyEnvironment env = ProxyEnvironment.getInstance(mTargetPackageName);
		if (env != null) {
			return env.getTargetResources();
		}
		return super.getResources();
	}

	@Override
	public ClassLoader getClassLoader() {
		ProxyEnvironment env = ProxyEnvironment.getInstance(mTargetPackageName);
		if (env != null) {
			return env.getDexClassLoader();
		}
		// Without an environment, the loader that loaded this class is used.
		return getClass().getClassLoader();
	}

	@Override
	public PackageManager getPackageManager() {
		return mServiceProxy.proxyGetPackageManager();
	}

	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		return mServiceProxy.proxyGetSharedPreferences(name, mode);
	}

	@Override
	public void startActivity(Intent intent) {
		mServiceProxy.proxyStartActivity(intent);
	}

	@Override
	public ComponentName startService(Intent service) {
		return mServiceProxy.proxyStartService(service);
	}

	@Override
	public boolean stopService(Intent name) {
		return mServiceProxy.proxyStopService(name);
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return mServiceProxy.proxyBindService(service, conn, flags);
	}
}
