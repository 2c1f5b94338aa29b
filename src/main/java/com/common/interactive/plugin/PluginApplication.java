package com.common.interactive.plugin;

import android.app.Application;

/**
 * Application object of a loaded plugin. A PluginContext hands it out as its application context.
 */
public class PluginApplication extends Application {
}
