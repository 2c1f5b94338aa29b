/*
 * Gives a plug-in service, through its CMService base, the host service that runs it and a way
 * back into that service's own Service and context behaviour. CMService's default lifecycle
 * methods and context overrides call the proxy methods, which keeps them from re-entering the
 * proxy's forwarding into the plug-in.
 */
package com.velretec.pluginlibrary.adapter;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * What a host proxy service offers the plug-in service it runs: the proxy itself and the base
 * Service behaviour, reached without going back through the proxy's forwarding overrides.
 */
public interface ServiceProxyAdapter {

	/**
	 * CMService takes its base context from this service and sends stopSelf to it.
	 */
	Service getService();

	boolean proxyBindService(Intent service, ServiceConnection conn, int flags);

	void proxyDump(FileDescriptor fd, PrintWriter writer, String[] args);

	void proxyFinalize() throws Throwable;

	PackageManager proxyGetPackageManager();

	SharedPreferences proxyGetSharedPreferences(String name, int mode);

	void proxyOnConfigurationChanged(Configuration newConfig);

	void proxyOnDestroy();

	void proxyOnLowMemory();

	void proxyOnRebind(Intent intent);

	void proxyOnStart(Intent intent, int startId);

	int proxyOnStartCommand(Intent intent, int flags, int startId);

	boolean proxyOnUnbind(Intent intent);

	void proxyStartActivity(Intent intent);

	ComponentName proxyStartService(Intent service);

	boolean proxyStopService(Intent name);
}
