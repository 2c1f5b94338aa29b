/*
 * Stand-in for the hot-patch loader class com.galdetix.magician.entry.ApplicationLike (the Magician
 * patch loader is not on Maven Central). The lifecycle delegate that the loader's Application
 * creates and forwards its calls to. The stand-in loads no patches; it only holds the values the
 * Application passes at creation. Only the members the browser uses.
 */
package com.galdetix.magician.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public abstract class ApplicationLike {

    private final Application application;
    private final int tinkerFlags;
    private final boolean tinkerLoadVerifyFlag;
    private final long applicationStartElapsedTime;
    private final long applicationStartMillisTime;
    private final Intent tinkerResultIntent;

    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime,
                           Intent tinkerResultIntent) {
        this.application = application;
        this.tinkerFlags = tinkerFlags;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
        this.applicationStartElapsedTime = applicationStartElapsedTime;
        this.applicationStartMillisTime = applicationStartMillisTime;
        this.tinkerResultIntent = tinkerResultIntent;
    }

    /**
     * The Application that created this delegate and forwards its lifecycle to it.
     */
    public Application getApplication() {
        return application;
    }

    public abstract void onBaseContextAttached(Context base);

    public abstract void onCreate();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onLowMemory();

    public abstract void onTrimMemory(int level);

    public abstract void onTerminate();
}
