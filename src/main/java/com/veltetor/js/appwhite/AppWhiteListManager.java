/*
 * init only queues the cleanup on a worker thread and returns at once. Code that runs after it
 * cannot rely on the expired choices being gone yet.
 */
package com.veltetor.js.appwhite;

import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.database.AdBlockDataManager;

/**
 * Keeps the app-jump white list tidy: the choices a person made about opening other apps from a
 * page ("always allow" / "never") hold for a week; at start-up the expired ones are dropped, off
 * the main thread.
 */
public class AppWhiteListManager {

    private AppWhiteListManager() {
    }

    public static void init() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                AdBlockDataManager.getInstance().deleteExpiredUserRules();
            }
        });
    }
}
