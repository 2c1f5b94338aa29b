/*
 * The constructor checks the file, reads its package info and builds a DexClassLoader over it.
 * Resources are made lazily in getResources by adding the APK path to a fresh AssetManager through
 * reflection. Everything except the resources is fixed at construction, so every Plugin has a name
 * and a loader.
 */
package com.teltetec.pluginsdk.plugin.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.teltetec.pluginsdk.plugin.PluginManager;

import java.io.File;
import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

/**
 * A plug-in APK loaded by PluginManager: its package information, a class loader for its code
 * (the host's loader as parent) and its resources. Named by its package name.
 */
public class Plugin {

    private final PluginManager mPluginManager;
    private final Context mHostContext;
    private final String mPath;
    private final PackageInfo mPackageInfo;
    private final DexClassLoader mClassLoader;
    private Resources mResources;

    /**
     * @throws Exception when the file is missing or is not an APK the package manager can read
     */
    public Plugin(PluginManager pluginManager, Context context, String pluginPath) throws Exception {
        File apk = new File(pluginPath);
        // Rejects missing paths and directories before anything is created on disk.
        if (!apk.isFile()) {
            throw new IllegalArgumentException("Plugin file not found: " + pluginPath);
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        // getPackageArchiveInfo returns null for a file it cannot parse.
        if (info == null || info.packageName == null) {
            throw new IllegalArgumentException("Not a readable plugin apk: " + pluginPath);
        }
        mPluginManager = pluginManager;
        mHostContext = context;
        mPath = apk.getAbsolutePath();
        mPackageInfo = info;
        File dexDir = context.getDir("plugin_dex", Context.MODE_PRIVATE);
        // Native libraries go into one folder per package name, so plug-ins do not share library
        // folders, while optimized dex output shares a single folder.
        File libDir = new File(context.getDir("plugin_lib", Context.MODE_PRIVATE), info.packageName);
        libDir.mkdirs();
        // With the host's loader as parent, classes the host already has are found there before
        // the APK is searched.
        mClassLoader = new DexClassLoader(mPath, dexDir.getAbsolutePath(), libDir.getAbsolutePath(),
                context.getClassLoader());
    }

    /** The plug-in's package name. */
    public String getName() {
        return mPackageInfo.packageName;
    }

    public String getPath() {
        return mPath;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    /** Resources read from the APK, made on first use with the host's display and configuration. */
    public synchronized Resources getResources() throws Exception {
        // Synchronized, so two first calls build only one Resources.
        if (mResources == null) {
            Resources host = mHostContext.getResources();
            AssetManager assets = AssetManager.class.newInstance();
            // Any failure here propagates to the caller and mResources stays null, so the next
            // call tries again from scratch.
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assets, mPath);
            mResources = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
        }
        return mResources;
    }
}
