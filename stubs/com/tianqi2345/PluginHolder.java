/*
 * Stand-in for com.tianqi2345.PluginHolder of the ad plug-in SDK (com.tianqi2345, not on Maven
 * Central), which holds the class loader of the loaded ad plug-in. No plug-in is loaded here, so
 * classLoader stays null. Only the members the browser uses.
 */
package com.tianqi2345;

import dalvik.system.DexClassLoader;

public class PluginHolder {

    public static DexClassLoader classLoader;
}
