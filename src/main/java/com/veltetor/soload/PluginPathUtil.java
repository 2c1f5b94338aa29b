/*
 * Resolves the private plugin directory through Context.getDir in private mode and returns it as
 * an absolute path string.
 */
package com.veltetor.soload;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded plug-ins (their jar files) are kept: the app's private "plugin" directory.
 */
public class PluginPathUtil {

    static final String PLUGIN_DIR = "plugin";

    private PluginPathUtil() {
    }

    /**
     * Absolute path of the plug-in directory; the directory is created when missing.
     */
    public static String getPluginDir(Context context) {
        File dir = context.getDir(PLUGIN_DIR, Context.MODE_PRIVATE);
        return dir.getAbsolutePath();
    }
}
