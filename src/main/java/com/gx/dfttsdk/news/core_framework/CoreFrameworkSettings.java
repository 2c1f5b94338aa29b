package com.gx.dfttsdk.news.core_framework;

/**
 * Process-wide switches read by CoreFrameworkSdk when it initialises.
 */
public class CoreFrameworkSettings {
    /**
     * Whether coreInit installs the framework's own uncaught-exception handler.
     */
    public static boolean defaultCrashHandlerEnabled = true;
}
