/*
 * Lazily creates one shared instance under the class lock. release clears it only when called on
 * the current instance, so a stale holder cannot drop a newer page's instance, and the next
 * getInstance builds a fresh one.
 */
package com.veltetor.homepages;

/**
 * The process-wide home page state of one browser page. The browser page's controller releases it
 * when the page is destroyed, so a later page starts with a fresh one.
 */
public class HomePageManager {

    private static HomePageManager sInstance;

    private HomePageManager() {
    }

    public static synchronized HomePageManager getInstance() {
        if (sInstance == null) {
            sInstance = new HomePageManager();
        }
        return sInstance;
    }

    public void release() {
        synchronized (HomePageManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
