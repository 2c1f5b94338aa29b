/*
 * Stand-in for the hot-patch loader's Application, com.galdetix.magician.loader.app.MagicianApplication
 * (the Magician patch loader is not on Maven Central). It loads no patches: in attachBaseContext it
 * reads the delegate class name from the <application> meta-data "magician.application_like",
 * creates the delegate by reflection with the (Application, int, boolean, long, long, Intent)
 * constructor, and forwards its lifecycle calls to it.
 */
package com.galdetix.magician.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galdetix.magician.entry.ApplicationLike;

import java.lang.reflect.Constructor;

public class MagicianApplication extends Application {

    public static final String META_APPLICATION_LIKE = "magician.application_like";

    /** Loader flags passed to the delegate: the stand-in has patching disabled. */
    private static final int TINKER_DISABLE = 0;

    private ApplicationLike applicationLike;

    @Override
    protected void attachBaseContext(Context base) {
        long elapsed = SystemClock.elapsedRealtime();
        long millis = System.currentTimeMillis();
        super.attachBaseContext(base);
        applicationLike = createDelegate(base, elapsed, millis);
        applicationLike.onBaseContextAttached(base);
    }

    private ApplicationLike createDelegate(Context base, long elapsed, long millis) {
        String delegateClassName;
        try {
            ApplicationInfo info = base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            delegateClassName = metaData == null ? null : metaData.getString(META_APPLICATION_LIKE);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("cannot read meta-data " + META_APPLICATION_LIKE, e);
        }
        if (TextUtils.isEmpty(delegateClassName)) {
            throw new IllegalStateException("missing <meta-data android:name=\"" + META_APPLICATION_LIKE
                    + "\"> in the <application> element");
        }
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, MagicianApplication.class.getClassLoader());
            Constructor<?> constructor = delegateClass.getConstructor(Application.class, int.class,
                    boolean.class, long.class, long.class, Intent.class);
            // No patch was loaded, so the result intent carries no load result.
            return (ApplicationLike) constructor.newInstance(this, TINKER_DISABLE, false,
                    elapsed, millis, new Intent());
        } catch (Exception e) {
            throw new IllegalStateException("cannot create application delegate " + delegateClassName, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (applicationLike != null) {
            applicationLike.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (applicationLike != null) {
            applicationLike.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (applicationLike != null) {
            applicationLike.onTrimMemory(level);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (applicationLike != null) {
            applicationLike.onTerminate();
        }
    }
}
