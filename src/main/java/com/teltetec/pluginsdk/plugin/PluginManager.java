/*
 * Keeps a process-wide registry of loaded plugins and a map from component names to plugin/string
 * pairs, both reachable through the lazily created singleton from getInstance. init must run
 * before plugins are created, because createPlugin hands the stored context to each Plugin.
 * loadPlugin builds a Plugin from a path, stores it under its name and reports success or failure
 * to every listener registered through addListener. componentPairs is changed only by
 * putComponentPair and removeComponentPair.
 */
package com.teltetec.pluginsdk.plugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.teltetec.pluginsdk.plugin.internal.Plugin;
import com.teltetec.pluginsdk.tool.statistics.Statistics;
import com.teltetec.pluginsdk.utils.Reflect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {

    /**
     * A plain ArrayList, so every read and write of it here happens while synchronized on the list
     * itself.
     */
    public final List<PluginListener> listeners = new ArrayList<>();
    public final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap rejects null keys and values, which is why the put and remove methods
     * below filter nulls first.
     */
    public final Map<ComponentName, Pair<Plugin, String>> componentPairs = new ConcurrentHashMap<>();
    public Context context;
    public Application application;

    public static volatile PluginManager instance;

    public PluginManager() {

    }

    public static PluginManager createInstance() {
        return new PluginManager();
    }

    /**
     * Double-checked locking on the volatile field. The unsynchronized check skips the lock once
     * the instance exists, and the second check inside the lock stops two racing threads from each
     * creating one. createInstance and the public constructor can still make separate instances
     * outside this cache.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }

    /**
     * @return application
     */
    public Application getApplication() {
        return application;
    }

    /**
     * Remove the component from map.
     *
     * @param componentName the component name
     * @return the component which has been removed
     */
    public Pair<Plugin, String> removeComponentPair(ComponentName componentName) {
        // A null name returns null instead of reaching ConcurrentHashMap.remove, which would
        // throw.
        if (componentName != null) {
            return componentPairs.remove(componentName);
        }

        return null;
    }

    /**
     * @param pluginPath the plugin's path
     * @return a newly created plugin
     * @throws Exception Create Fail
     */
    public Plugin createPlugin(String pluginPath) throws Exception {
        // The context passed is whatever init stored, and it is null if init has not run yet.
        Plugin plugin = new Plugin(this, context, pluginPath);
        return plugin;
    }

    /**
     * Associate the component with its plugin pair
     *
     * @param componentName component
     * @param xBundle       pair of the plugin and its associated string
     */
    public void putComponentPair(ComponentName componentName, Pair<Plugin, String> xBundle) {
        // A null name or pair is silently ignored, and an existing entry for the same name is
        // replaced.
        if (componentName != null && xBundle != null) {
            this.componentPairs.put(componentName, xBundle);
        }
    }

    /**
     * @param context the context
     */
    public void init(@NonNull Context context) {
        // An Application is used directly, and its base context becomes context at the end of the
        // method.
        if (context instanceof Application) {
            this.application = (Application) context;
        } else {
            Context c = context.getApplicationContext();
            // Without an application context, the given context is kept as is and the Application
            // is fetched from ActivityThread.currentApplication by reflection. If that fails, a
            // bare new Application is used. The early return keeps the given context instead of
            // overwriting it with a base context.
            if (c == null) {
                this.context = context;
                try {
                    application = (Application) Reflect.on("android.app.ActivityThread").method("currentApplication").call();
                } catch (Reflect.ReflectException e) {
                    e.printStackTrace();
                    application = new Application();
                }
                return;
            } else {
                this.application = (Application) c;
            }
        }
        this.context = application.getBaseContext();
    }

    public void addListener(PluginListener listener) {
        if (listener == null) {
            return;
        }

        // Duplicates are found with equals, so registering an equal listener twice throws, while
        // null is ignored above.
        synchronized (this.listeners) {
            if (listeners.contains(listener)) {
                throw new RuntimeException("Already added " + listener + "!");
            } else {
                listeners.add(listener);
            }
        }
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @param pkg the plugin's name
     * @return the plugin by name
     */
    public Plugin getPlugin(String pkg) {
        return plugins.get(pkg);
    }

    /**
     * @param path the plugin's path
     */
    public void loadPlugin(String path) {
        // A null or empty path never reaches createPlugin, and each listener gets onPluginError
        // with that path instead.
        if (TextUtils.isEmpty(path)) {
            synchronized (listeners) {
                for (int index = 0; index < listeners.size(); index++) {
                    PluginListener listener = listeners.get(index);
                    listener.onPluginError(path);
                }
            }
            return;
        } else {
            Plugin plugin = null;
            try {
                plugin = createPlugin(path);
            } catch (Exception e) {
                // On failure plugin stays null, so only onPluginError is sent and nothing is
                // stored.
                Statistics.reportException(e);
                synchronized (listeners) {
                    for (int index = 0; index < listeners.size(); index++) {
                        PluginListener listener = listeners.get(index);
                        listener.onPluginError(path);
                    }
                }
            }
            if (plugin != null) {
                // The plugin is stored under getName(), so a later plugin with the same name
                // replaces this one. Listeners are called while the list lock is held, so
                // addListener on another thread waits until they return.
                plugins.put(plugin.getName(), plugin);

                synchronized (listeners) {
                    for (int index = 0; index < listeners.size(); index++) {
                        PluginListener listener = listeners.get(index);
                        listener.onPluginLoaded(plugin);
                    }
                }
            }
        }
    }

    /**
     * A interface to listen the plugin load state
     */
    public interface PluginListener {

        /**
         * Called when the plugin loaded
         *
         * @param xBundle The plugin
         */
        void onPluginLoaded(@NonNull Plugin xBundle);

        /**
         * Called when the plugin load fail
         *
         * @param file the plugin's path
         */
        void onPluginError(String file);
    }
}
