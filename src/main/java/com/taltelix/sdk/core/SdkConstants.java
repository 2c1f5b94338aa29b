/*
 * Holds the plugin name that PluginHost uses as its lookup key and, in PrefKeys, the preferences
 * file name and the key under which the plugin's package info is stored.
 */
package com.taltelix.sdk.core;

/**
 * Constants of the planet SDK.
 */
public class SdkConstants {

    /** Name of the loaded planet plugin. */
    public static final String PLUGIN_PLANET_MAIN = "planet_main_plugin";

    public static class PrefKeys {
        /** Name of the SDK's shared preferences file. */
        public static final String SHARED_PREFS_NAME = "planet_sdk_prefs";
        /** The installed plugin's package info, as JSON (see PluginPackageInfo). */
        public static final String PLUGIN_PACKAGE_INFO = "plugin_package_info";
    }
}
