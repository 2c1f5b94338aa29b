/*
 * Static holder of the common library's shared state: the Application, a debug flag and the
 * preference file name. init fills the first two, and SPUtil reads the application and the file
 * name on every call, so a change applies to the next read or write.
 */
package com.zensanor.commonlib;

import android.app.Application;
import android.text.TextUtils;

/**
 * Holds the host Application for the common library. init must run before any other commonlib
 * call that needs a context (SPUtil, the permission SDK's statistics).
 */
public class CommonUtil {

    /**
     * Preference file used by SPUtil until setSharedPreferencesName names another one.
     */
    public static final String DEFAULT_SHARED_PREFERENCES_NAME = "common_lib_sp";

    private static Application sApplication;
    private static boolean sDebug;
    private static String sSharedPreferencesName = DEFAULT_SHARED_PREFERENCES_NAME;

    private CommonUtil() {
    }

    /**
     * A null application is ignored, so an earlier init stays in force. A later init replaces the
     * application and the debug flag.
     */
    public static void init(Application application, boolean debug) {
        if (application == null) {
            return;
        }
        sApplication = application;
        sDebug = debug;
    }

    /**
     * @return the application given to init, or null before init
     */
    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * Switches SPUtil to another preference file. An empty name is ignored.
     */
    public static void setSharedPreferencesName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Switching the name does not move stored values: entries stay in the old file, and reads
        // from the new file start at their defaults.
        sSharedPreferencesName = name;
    }

    public static String getSharedPreferencesName() {
        return sSharedPreferencesName;
    }
}
