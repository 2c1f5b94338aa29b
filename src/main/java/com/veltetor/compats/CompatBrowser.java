/*
 * Static holder for the process's Application, written by setApplication and read by
 * getApplication.
 */
package com.veltetor.compats;

import android.app.Application;

/**
 * Holds the process-wide Application so that code outside the application class can reach the
 * application context through {@link #getApplication()}.
 * <p>
 * The application class sets it once, as early as possible in its own start-up (attachBaseContext
 * or onCreate). Until then getApplication returns null.
 */
public class CompatBrowser {

    /**
     * volatile, so a value set on the main thread during start-up is seen by background threads
     * that read it later, such as the cache and preference code.
     */
    private static volatile Application sApplication;

    private CompatBrowser() {
    }

    /**
     * Stores the application; a later call replaces the earlier one.
     */
    public static void setApplication(Application application) {
        sApplication = application;
    }

    /**
     * @return the application set through {@link #setApplication(Application)}, or null before that
     */
    public static Application getApplication() {
        return sApplication;
    }
}
