/*
 * Holds two pieces of static state: the Application given to init, and a ConcurrentHashMap from
 * project name to environment name that register writes and getProjectEnv reads, returning online
 * when no entry exists.
 */
package com.galdetix.env;

import android.app.Application;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the server environment ("st1", "st2", "st3" or "online") each project registered. A
 * project that never registered, or registered an empty config, is on "online".
 */
public class EnvSwitcher {
    public static final String ENV_ONLINE = "online";

    private static final ConcurrentHashMap<String, String> sProjectEnvs = new ConcurrentHashMap<>();
    /**
     * volatile, so the Application set by init is seen by every thread that calls getApplication.
     */
    private static volatile Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * @param config      the environment name this build uses for the project
     * @param projectName key the getters later pass to getProjectEnv
     */
    public static void register(String config, String projectName) {
        if (projectName == null) {
            // A null project name is ignored, since ConcurrentHashMap rejects null keys.
            return;
        }
        if (TextUtils.isEmpty(config)) {
            sProjectEnvs.remove(projectName);
        } else {
            // Trimmed before storing: a config of " st2 " is stored as "st2".
            sProjectEnvs.put(projectName, config.trim());
        }
    }

    /** Never null. */
    public static String getProjectEnv(String projectName) {
        String env = projectName == null ? null : sProjectEnvs.get(projectName);
        return env == null ? ENV_ONLINE : env;
    }
}
