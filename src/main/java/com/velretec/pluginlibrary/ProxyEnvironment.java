/*
 * A static map keyed by package name caches one ProxyEnvironment per plug-in. initProxyEnvironment
 * checks the map under its lock and, on a miss, finds the installed APK through CMPackageManager,
 * builds the environment and stores it. getInstance and hasInstance only read the map. Nothing is
 * ever removed, so an environment lasts for the life of the process.
 */
package com.velretec.pluginlibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.velretec.pluginlibrary.pm.CMPackageManager;
import com.velretec.pluginlibrary.utils.PluginDebugLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Run-time state of one loaded plug-in: its APK, the class loader for its code and its resources.
 * One instance per package name, made by initProxyEnvironment from the installed APK.
 */
public class ProxyEnvironment {

	private static final String TAG = "plugin";

	/** Intent extra naming the plug-in service class a proxy should run. */
	public static final String EXTRA_TARGET_SERVICE = "pluginapp_extra_target_service";
	/** Intent extra naming the plug-in package (the key's spelling is what the proxies read). */
	public static final String EXTRA_TARGET_PACKAGENAME = "pluginapp_extra_target_pacakgename";

	/**
	 * Folder names in the app's private storage: one shared folder for optimized dex, and one for
	 * native libraries split by package.
	 */
	private static final String DEX_DIR = "cmplugin_dex";
	private static final String LIB_DIR = "cmplugin_lib";

	/**
	 * A plain HashMap, so every access is wrapped in synchronized on the map itself.
	 */
	private static final Map<String, ProxyEnvironment> sEnvironments = new HashMap<String, ProxyEnvironment>();

	private final Context mContext;
	private final String mTargetPackageName;
	private final File mApkFile;
	private final DexClassLoader mDexClassLoader;
	private Resources mTargetResources;

	private ProxyEnvironment(Context context, String packageName, File apkFile) {
		mContext = context;
		mTargetPackageName = packageName;
		mApkFile = apkFile;
		File dexDir = context.getDir(DEX_DIR, Context.MODE_PRIVATE);
		// Each package gets its own library folder, so two plug-ins' libraries with the same file
		// name do not collide.
		File libDir = new File(context.getDir(LIB_DIR, Context.MODE_PRIVATE), packageName);
		libDir.mkdirs();
		// The host's loader is the parent, so classes the host already has resolve there first and
		// plug-in code can use host types.
		mDexClassLoader = new DexClassLoader(apkFile.getAbsolutePath(), dexDir.getAbsolutePath(),
				libDir.getAbsolutePath(), context.getClassLoader());
	}

	/** The environment of a plug-in loaded before, or null. */
	public static ProxyEnvironment getInstance(String packageName) {
		if (packageName == null) {
			return null;
		}
		synchronized (sEnvironments) {
			return sEnvironments.get(packageName);
		}
	}

	public static boolean hasInstance(String packageName) {
		return getInstance(packageName) != null;
	}

	/**
	 * Loads the installed plug-in of this package, once. Returns null when no APK of it is
	 * installed or loading fails.
	 */
	public static ProxyEnvironment initProxyEnvironment(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return null;
		}
		// The check and the insert happen under one lock, so two threads loading the same package
		// build one environment, and the second thread gets the first one's.
		synchronized (sEnvironments) {
			ProxyEnvironment env = sEnvironments.get(packageName);
			if (env != null) {
				return env;
			}
			// Prefers the application context, so the cached environment does not keep an activity
			// alive.
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			File apk = CMPackageManager.getInstance(app).getInstalledApkFile(packageName);
			// Anything other than a regular file means the package is not installed. Nothing is
			// cached, so a later call tries again.
			if (!apk.isFile()) {
				PluginDebugLog.log(TAG, "plugin not installed: " + packageName);
				return null;
			}
			// Catching Throwable turns even errors from building the class loader into a null
			// result, and the failure is not cached.
			try {
				env = new ProxyEnvironment(app, packageName, apk);
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			}
			sEnvironments.put(packageName, env);
			PluginDebugLog.log(TAG, "plugin loaded: " + packageName);
			return env;
		}
	}

	public String getTargetPackageName() {
		return mTargetPackageName;
	}

	public File getApkFile() {
		return mApkFile;
	}

	public DexClassLoader getDexClassLoader() {
		return mDexClassLoader;
	}

	/**
	 * Resources read from the plug-in APK, built on first use with the host's display metrics and
	 * configuration. Falls back to the host's resources when the APK cannot be added.
	 */
	public synchronized Resources getTargetResources() {
		if (mTargetResources == null) {
			Resources host = mContext.getResources();
			try {
				AssetManager assets = AssetManager.class.newInstance();
				Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
				addAssetPath.invoke(assets, mApkFile.getAbsolutePath());
				mTargetResources = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
			} catch (Exception e) {
				e.printStackTrace();
				// The fallback is cached too, so later calls never retry the APK, and resource
				// lookups go to the host's own tables.
				mTargetResources = host;
			}
		}
		return mTargetResources;
	}
}
