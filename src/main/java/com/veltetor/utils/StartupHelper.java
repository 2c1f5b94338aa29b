/*
 * Start-up hook that registers the foreground/background observer on the given application; a null
 * application is skipped.
 */
package com.veltetor.utils;

import android.app.Application;

/**
 * 启动时的初始化
 */
public class StartupHelper {

    private StartupHelper() {
    }

    /**
     * Starts the foreground/background observer ({@link VisibleObserver}) on the application.
     */
    public static void init(Application application) {
        if (application == null) {
            return;
        }
        VisibleObserver.init(application);
    }
}
