/*
 * init keeps only the application context, so passing an activity does not retain it.
 */
package com.taltelix.sdk.http;

import android.content.Context;

/**
 * Sets up the planet SDK's network layer.
 */
public class HttpInitializer {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
