/*
 * A static map from plugin name to PluginInfo is the only state here. loadPlugin only reports on
 * the planet entry in that map and never adds to it, while getPlugin and getPluginBridge read from
 * it. The application is recorded by init or by the first loadPlugin call.
 */
package com.taltelix.sdk.pluginhost;

import android.app.Application;

import com.taltelix.common.bridge.IPluginBridge;
import com.taltelix.sdk.InitCallback;
import com.taltelix.sdk.core.SdkConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the plugins loaded into the app, by name.
 */
public class PluginHost {

    /**
     * ConcurrentHashMap needs no lock for lookups, but it rejects null keys, which is why
     * getPlugin checks the name first.
     */
    private static final Map<String, PluginInfo> sPlugins = new ConcurrentHashMap<>();
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * Tells the callback whether the planet plugin is loaded. The plugin package is not part of
     * this app, so until it has been loaded the callback is told of the failure.
     */
    public static void loadPlugin(int productId, Application application, InitCallback callback) {
        // A later init call still replaces the application, but loadPlugin never overwrites one
        // that is already set.
        if (sApplication == null) {
            sApplication = application;
        }
        PluginInfo info = sPlugins.get(SdkConstants.PLUGIN_PLANET_MAIN);
        // With no callback there is nothing to report, so the lookup result is dropped.
        if (callback == null) {
            return;
        }
        // An entry whose bridge is null counts as not loaded.
        if (info != null && info.getBridge() != null) {
            callback.onInitSuccess();
        } else {
            callback.onInitFail("plugin " + SdkConstants.PLUGIN_PLANET_MAIN + " not loaded, product " + productId);
        }
    }

    /**
     * @return the loaded plugin of that name, or null
     */
    public static PluginInfo getPlugin(String name) {
        if (name == null) {
            return null;
        }
        return sPlugins.get(name);
    }

    /**
     * @return the entry of the loaded plugin of that name, or null
     */
    public static IPluginBridge getPluginBridge(String name) {
        PluginInfo info = getPlugin(name);
        return info == null ? null : info.getBridge();
    }
}
