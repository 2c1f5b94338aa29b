/*
 * Registers lifecycle callbacks on the application. They store the most recently resumed activity
 * weakly and drop it when that same activity is destroyed. getCurrentActivity() reads it back and
 * also hides a finishing activity, so callers get null rather than a page that is closing. init()
 * and destroy() are synchronized and use the callbacks field as their guard, so at most one
 * registration exists at a time. init() does nothing until the application is available.
 */
package com.veltetor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veltetor.compats.CompatBrowser;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to the activity now in front, so code without an activity at hand (for
 * example {@link UrlLauncher}) can start pages from it. init() registers with the application,
 * destroy() unregisters and forgets the activity.
 */
public class ActivityLifecycleHelper {

    /**
     * Non-null exactly while registered; init() uses it as its "already registered" check.
     */
    private static Callbacks callbacks;
    /**
     * Weak, so the helper never keeps a closed activity in memory; null before the first resume
     * and after destroy().
     */
    private static WeakReference<Activity> currentActivity;

    private ActivityLifecycleHelper() {
    }

    /**
     * Registers once; repeated calls are ignored until destroy().
     */
    public static synchronized void init() {
        Application app = CompatBrowser.getApplication();
        // Without an application, callbacks stays null, so a later init() can still register.
        if (callbacks != null || app == null) {
            return;
        }
        callbacks = new Callbacks();
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    public static synchronized void destroy() {
        Application app = CompatBrowser.getApplication();
        if (callbacks != null && app != null) {
            app.unregisterActivityLifecycleCallbacks(callbacks);
        }
        callbacks = null;
        // After this, getCurrentActivity() returns null until init() runs again and some activity
        // resumes.
        currentActivity = null;
    }

    /**
     * @return 当前处于前台且未结束的 Activity，没有时返回 null
     */
    static Activity getCurrentActivity() {
        Activity activity = currentActivity != null ? currentActivity.get() : null;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    private static class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume marks the front page. Pausing does not clear it, so the last resumed activity
            // stays current as long as it lives.
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the stored activity is cleared; destroying an older activity behind it leaves
            // the current one in place.
            if (currentActivity != null && currentActivity.get() == activity) {
                currentActivity = null;
            }
        }
    }
}
