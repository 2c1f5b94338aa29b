/*
 * An immutable record of a plugin: the name and versions are public final fields, and the bridge
 * is reached only through getBridge. PluginHost treats a null bridge as not loaded.
 */
package com.taltelix.sdk.pluginhost;

import com.taltelix.common.bridge.IPluginBridge;

/**
 * A plugin loaded by PluginHost.
 */
public class PluginInfo {

    public final String name;
    public final int version;
    public final String versionName;
    private final IPluginBridge bridge;

    public PluginInfo(String name, int version, String versionName, IPluginBridge bridge) {
        this.name = name;
        this.version = version;
        this.versionName = versionName;
        this.bridge = bridge;
    }

    /**
     * @return the plugin's entry, through which the host calls it
     */
    public IPluginBridge getBridge() {
        return bridge;
    }
}
