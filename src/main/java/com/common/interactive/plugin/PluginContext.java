/*
 * Wraps a host context so that code loaded from a plugin sees the plugin's class loader, assets,
 * application object and a merged resource set. Service start, stop, bind and unbind requests and
 * activity starts are first offered to a PluginComponentLauncher. They fall through to the normal
 * wrapper only when the first value of its result is false. All fields are filled through the
 * setters after construction. A base context must be attached before getResources or any
 * fall-through call can work.
 */
package com.common.interactive.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.ContextThemeWrapper;

/**
 * 插件Context
 */
public class PluginContext extends ContextThemeWrapper {

    /**
     * Null after the no-argument constructor until setPluginComponentLauncher runs, so any call
     * that reaches the launcher throws NullPointerException before then.
     */
    @NonNull
    PluginComponentLauncher mPluginComponentLauncher;
    @NonNull
    ClassLoader mPluginClassLoader;
    @NonNull
    PluginApplication mPluginApplication;

    /** 插件APK中的资源 */
    @NonNull
    Resources mPluginResources;

    /**
     * The dex and native library paths are read only by cloneFromOther in this class.
     */
    @NonNull
    String mDexPath;

    @NonNull
    String mLibrarySearchPath;

    /** 混合资源 */
    Resources mMixResources;

    /**
     * Copies the six configured fields but not mMixResources or the base context. The copy starts
     * unattached and builds its own merged resources from whichever base it is attached to later.
     */
    public static PluginContext cloneFromOther(PluginContext other) {
        PluginContext pluginContext = new PluginContext();
        pluginContext.setDexPath(other.mDexPath);
        pluginContext.setPluginResources(other.mPluginResources);
        pluginContext.setLibrarySearchPath(other.mLibrarySearchPath);
        pluginContext.setPluginApplication(other.mPluginApplication);
        pluginContext.setPluginComponentLauncher(other.mPluginComponentLauncher);
        pluginContext.setPluginClassLoader(other.mPluginClassLoader);
        return pluginContext;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // Intents without an explicit component are never offered to the launcher.
        if (service.getComponent() == null) {
            return super.bindService(service, conn, flags);
        }
        // The first value says whether the launcher handled the binding and the second is the
        // value to return. For example, (true, false) returns false without asking the system,
        // while (false, anything) falls through to super.
        Pair<Boolean, Boolean> res = mPluginComponentLauncher.bindService(this, service, conn, flags);
        if (!res.first) {
            return super.bindService(service, conn, flags);
        } else {
            return res.second;
        }
    }

    @Override
    public Context getApplicationContext() {
        // Returns the plugin's own application object rather than the host's.
        return mPluginApplication;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return super.getApplicationInfo();
    }

    public PluginContext() {
    }

    public PluginContext(Context base, int themeres) {
        super(base, themeres);
    }

    @Override
    public AssetManager getAssets() {
        // Assets come only from the plugin resources, not from the merged set that getResources
        // returns.
        return mPluginResources.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mPluginClassLoader;
    }

    public PluginComponentLauncher getPendingIntentConverter() {
        return mPluginComponentLauncher;
    }

    @Override
    public Resources getResources() {
        if (mMixResources == null) {
            Context baseContext;
            // Throws NullPointerException if no base context has been attached yet.
            baseContext = getBaseContext();
            Resources hostRes;
            if(baseContext instanceof  IActivityDelegator){
                // For a delegator base, host resources are taken through super2345GetResources
                // instead of its getResources.
                hostRes = ((IActivityDelegator)baseContext).super2345GetResources();
            }else {
                hostRes = baseContext.getResources();
            }
            // Host and plugin resources are merged once, and the result is cached for every later
            // call.
            mMixResources = new MixResources(hostRes, mPluginResources);
        }
        return mMixResources;
    }

    public final void setDexPath(@NonNull String dexPath) {
        mDexPath = dexPath;
    }

    public final void setLibrarySearchPath(@NonNull String librarySearchPath) {
        mLibrarySearchPath = librarySearchPath;
    }

    public final void setPluginApplication(@NonNull PluginApplication application) {
        mPluginApplication = application;
    }

    public final void setPluginClassLoader(@NonNull ClassLoader classLoader) {
        mPluginClassLoader = classLoader;
    }

    public final void setPluginComponentLauncher(@NonNull PluginComponentLauncher launcher) {
        mPluginComponentLauncher = launcher;
    }

    public final void setPluginResources(@NonNull Resources resources) {
        mPluginResources = resources;
    }

    @Override
    public void startActivity(Intent intent) {
        // Works on a copy so the caller's intent keeps its class loader. The plugin class loader
        // lets extras that use plugin classes be unmarshalled, and the unmodified original goes to
        // super when the launcher returns false.
        Intent newIntent = new Intent(intent);
        newIntent.setExtrasClassLoader(mPluginClassLoader);
        if (!mPluginComponentLauncher.startActivity(this, newIntent)) {
            super.startActivity(intent);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        if (service.getComponent() == null) {
            return super.startService(service);
        }
        Pair<Boolean, ComponentName> res = mPluginComponentLauncher.startService(this, service);
        if (!res.first) {
            return super.startService(service);
        } else {
            return res.second;
        }
    }

    @Override
    public boolean stopService(Intent service) {
        if (service.getComponent() == null) {
            return super.stopService(service);
        }
        Pair<Boolean, Boolean> res = mPluginComponentLauncher.stopService(this, service);
        if (!res.first) {
            return super.stopService(service);
        } else {
            return res.second;
        }
    }

    /**
     * Starts the activity through the wrapper directly, bypassing the launcher.
     */
    public void superStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // There is no component check here because a connection carries no component. Only the
        // first value of the result is used.
        Pair<Boolean, ?> res = mPluginComponentLauncher.unbindService(this, conn);
        if (!res.first) {
            super.unbindService(conn);
        }
    }

    public interface PluginComponentLauncher {

        /**
         * Each Pair-returning method uses first to mean handled and second as the value returned
         * to the caller.
         */
        Pair<Boolean, Boolean> bindService(PluginContext pluginContext, Intent service, ServiceConnection conn,
                int flags);

        /**
         * 转换Intent，将插件Intent转成代理Intent
         */
        Intent convertPluginActivityIntent(Intent intent);

        /**
         * 拦截activity
         */
        boolean startActivity(PluginContext pluginContext, Intent intent);

        /**
         * 拦截activity
         */
        boolean startActivityForResult(IActivityDelegator host, Intent intent, int requestCode, Bundle options,
                ComponentName callingActivity);

        Pair<Boolean, ComponentName> startService(PluginContext pluginContext, Intent service);

        Pair<Boolean, Boolean> stopService(PluginContext pluginContext, Intent service);

        Pair<Boolean, ?> unbindService(PluginContext pluginContext, ServiceConnection conn);
    }
}
