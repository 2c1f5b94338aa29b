/*
 * Gives views outside the web page one place to read display options.
 */
package com.veltetor;

import com.veltetor.webframe.BrowserSettings;

/**
 * App-wide display options read by views outside the browser page.
 */
public class AppConfig {
    /**
     * Eager and stateless: every answer is read from BrowserSettings at the time of the call.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Whether images should not be loaded now (the browser's no-image setting). */
    public boolean isNoImageMode() {
        return BrowserSettings.isNoImageMode();
    }
}
