/*
 * Shared exit path for the history, bookmark and search pages: the address goes to UrlLauncher,
 * then the activity it was picked on is closed.
 */
package com.veltetor.search.searchengine;

import android.app.Activity;
import android.text.TextUtils;

import com.veltetor.utils.UrlLauncher;

/**
 * Opening addresses picked on the history, bookmark and search pages.
 */
public class SearchEngineHelper {

    private SearchEngineHelper() {
    }

    /**
     * Opens url in the browser window (which comes to the front) and closes the page it was picked
     * on. An empty url does nothing.
     */
    public static void openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UrlLauncher.openUrl(activity, url);
        // The isFinishing check keeps a page that is already closing from being finished a second
        // time.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
