package com.common.interactive.plugin;

import android.content.res.Resources;

/**
 * Implemented by the host activity that shows a plugin's activity. It exposes the activity's own
 * resources, so a PluginContext can mix them with the plugin's resources without going through
 * the activity's overridden getResources().
 */
public interface IActivityDelegator {

    /**
     * @return the host activity's resources, as returned by the framework's getResources()
     */
    Resources super2345GetResources();
}
