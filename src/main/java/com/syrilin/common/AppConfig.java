/*
 * Static version-display settings, off by default. Both fields are public and mutable, so any code
 * can change them.
 */
package com.syrilin.common;

/**
 * Build-time settings of the old version. When {@link #useConfigVersion} is set, the about screen
 * shows {@link #configVersion} instead of the installed version name.
 */
public class AppConfig {

    public static boolean useConfigVersion = false;

    public static String configVersion = "";

    private AppConfig() {
    }
}
