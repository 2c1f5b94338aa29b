/*
 * init copies its arguments into static fields and keeps the application context rather than the
 * one passed in, so a passed activity is not held. Each call replaces all four values.
 */
package com.taltelix.sdk.core;

import android.content.Context;

/**
 * Sets up the planet SDK's statistics with the versions of the plugin in use and the app's id.
 */
public class StatisticsInit {

    private static Context sContext;
    private static int sVersion;
    private static String sUserVersion;
    private static int sAppId;

    /**
     * @param context     any context of the app
     * @param version     the plugin's version code
     * @param userVersion the plugin's version as shown to users
     * @param appId       the app's product id
     */
    public static void init(Context context, int version, String userVersion, int appId) {
        // A null context throws here, before any field is changed.
        sContext = context.getApplicationContext();
        sVersion = version;
        sUserVersion = userVersion;
        sAppId = appId;
    }
}
