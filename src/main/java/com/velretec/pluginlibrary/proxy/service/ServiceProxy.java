/*
 * Stands in, as a registered Android Service, for a plugin service class from another package. The
 * first bind or start intent names that class and its package in extras, and loadTargetService
 * loads it through that package's ProxyEnvironment class loader, links it to this proxy and runs
 * its onCreate. After that, most callbacks and context calls go to the CMService instance; before
 * that, or if loading fails, they fall back to the base Service. Every method is synchronized on
 * the proxy, so loading and dispatch from different threads run one at a time.
 */
package com.velretec.pluginlibrary.proxy.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;

import com.velretec.pluginlibrary.ProxyEnvironment;
import com.velretec.pluginlibrary.adapter.ServiceProxyAdapter;
import com.velretec.pluginlibrary.component.service.CMService;
import com.velretec.pluginlibrary.utils.PluginDebugLog;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class ServiceProxy extends Service implements ServiceProxyAdapter {
	private static final String TAG = "plugin";

	public static final String META_DATA_NAME = "target";

	/**
	 * The loaded plugin service. It is null until loadTargetService succeeds and again after
	 * onDestroy, and each routing method checks it on every call.
	 */
	private CMService target;

	/**
	 * Binding is one of the two entry points that create the target, and with no target the caller
	 * gets a null binder. The nested loadTargetService call is synchronized on this same object;
	 * Java monitors are reentrant, so it does not block.
	 */
	@Override
	public synchronized IBinder onBind(Intent intent) {
		PluginDebugLog.log(TAG, "*******************ServiceProxy>>>>>onBind() :hashcode: " + hashCode());
		loadTargetService(intent);
		if (target != null) {
			return target.onBind(intent);
		}
		return null;
	}

	/**
	 * The outgoing intent is also used to load the target if none exists yet. Unlike the other
	 * overrides there is no base fallback: a null intent or a failed load returns false.
	 */
	@Override
	public synchronized boolean bindService(final Intent service, final ServiceConnection conn, final int flags) {
		if (service != null) {
			loadTargetService(service);
			if (target != null) {
				return target.bindService(service, conn, flags);
			}
		}
		return false;
	}

	/**
	 * Once a target is loaded, resource lookups made through this proxy return what the target
	 * supplies; before that, the proxy's own.
	 */
	@Override
	public synchronized Resources getResources() {
		if (target != null)
			return target.getResources();
		else
			return super.getResources();
	}

	@Override
	public synchronized void onConfigurationChanged(Configuration newConfig) {
		if (target != null) {
			target.onConfigurationChanged(newConfig);
		} else {
			super.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * No target is created here because onCreate gets no intent; the first onBind or
	 * onStartCommand creates it.
	 */
	@Override
	public synchronized void onCreate() {
		PluginDebugLog.log(TAG, "*******************ServiceProxy>>>>>onCreate() :hashcode: " + hashCode());

		super.onCreate();
	}

	@Override
	public synchronized void onDestroy() {
		if (target != null) {
			target.onDestroy();
		} else {
			super.onDestroy();
		}
		// Only one of target.onDestroy or the base onDestroy runs. Clearing the field then makes
		// any later loadTargetService call build a new target instead of reusing the destroyed
		// one.
		target = null;
	}

	@Override
	public synchronized void onLowMemory() {
		if (target != null) {
			target.onLowMemory();
		} else {
			super.onLowMemory();
		}
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		// Android passes a null intent when it restarts a sticky service after its process was
		// killed. With no extras to name a target, the proxy stops itself and returns the base
		// result.
		if (intent == null) {
			stopSelf();
			return super.onStartCommand(intent,flags,startId);
		}
		loadTargetService(intent);
		if (target != null) {
			// The current debug flag is pushed on every start, so a change in PluginDebugLog
			// reaches the target on the next command.
			target.setPluginDebug(PluginDebugLog.isDebug());
			return target.onStartCommand(intent, flags, startId);
		} else {
			return super.onStartCommand(intent,flags,startId);
		}
	}

	@Override
	public synchronized boolean onUnbind(Intent intent) {
		if (target != null) {
			return target.onUnbind(intent);
		} else {
			return super.onUnbind(intent);
		}
	}

	@Override
	public synchronized PackageManager getPackageManager() {
		if (target != null)
			return target.getPackageManager();
		else
			return super.getPackageManager();
	}

	@Override
	public synchronized Service getService() {
		return this;
	}

	/**
	 * The proxy-prefixed methods call the Service superclass directly and skip the target check of
	 * the same-named overrides, so the target can reach base behavior without passing through that
	 * routing again.
	 */
	@Override
	public synchronized boolean proxyBindService(Intent service, ServiceConnection conn, int flags) {
		return super.bindService(service, conn, flags);
	}

	@Override
	public synchronized void proxyDump(FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(fd, writer, args);
	}

	@Override
	public synchronized void proxyFinalize() throws Throwable {
		super.finalize();
	}

	@Override
	public synchronized PackageManager proxyGetPackageManager() {
		return super.getPackageManager();
	}

	@Override
	public synchronized SharedPreferences proxyGetSharedPreferences(String name, int mode) {
		return super.getSharedPreferences(name, mode);
	}

	@Override
	public synchronized void proxyOnConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public synchronized void proxyOnDestroy() {
		super.onDestroy();
	}

	@Override
	public synchronized void proxyOnLowMemory() {
		super.onLowMemory();
	}

	@Override
	public synchronized void proxyOnRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public synchronized void proxyOnStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public synchronized int proxyOnStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public synchronized boolean proxyOnUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public synchronized void proxyStartActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public synchronized ComponentName proxyStartService(Intent service) {
		return super.startService(service);
	}

	@Override
	public synchronized boolean proxyStopService(Intent name) {
		return super.stopService(name);
	}

	@Override
	public synchronized void startActivity(Intent intent) {
		if (target != null) {
			target.startActivity(intent);
		} else {
			super.startActivity(intent);
		}
	}

	@Override
	public synchronized ComponentName startService(Intent service) {
		if (target != null) {
			return target.startService(service);
		} else {
			return super.startService(service);
		}
	}

	@Override
	public synchronized boolean stopService(Intent name) {
		if (target != null) {
			return target.stopService(name);
		} else {
			return super.stopService(name);
		}
	}

	// Creates the plugin service named in the intent once, using the plugin's class loader.
	public synchronized void loadTargetService(Intent intent) {
		// Only the first intent picks the class. If a bind names class A and a later start names
		// class B, both go to the A instance until onDestroy clears it.
		if (target == null) {
			String serviceClass = intent.getStringExtra("pluginapp_extra_target_service");
			String targetpackgename = intent.getStringExtra("pluginapp_extra_target_pacakgename");
			ProxyEnvironment env = ProxyEnvironment.getInstance(targetpackgename);
			// If the class cannot be found, instantiated or accessed, the stack trace is printed
			// and target stays null, so the callers fall back to the base Service.
			try {
				// asSubclass checks that the loaded class extends CMService before newInstance
				// runs its no-argument constructor.
				Class<? extends CMService> targetSvcClass = env.getDexClassLoader().loadClass(serviceClass)
						.asSubclass(CMService.class);
				target = targetSvcClass.newInstance();
				// The proxy and package name are set before the target's onCreate runs, so both
				// are already in place during its creation.
				target.setServiceProxy(this);
				target.setTargetPackagename(targetpackgename);
				target.onCreate();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
