/*
 * Filters page events before they reach DataController. Every entry point goes through skip, so an
 * empty address or private browsing drops the call, and the two title updates also need a
 * non-empty title. One lazily created instance is shared.
 */
package com.veltetor.webframe;

import android.text.TextUtils;

/**
 * Records visited pages in the browser history through {@link DataController}. Nothing is
 * recorded while no-trace browsing is on.
 */
public class HistoryRecorder {

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile HistoryRecorder instance;

    public static HistoryRecorder getInstance() {
        if (instance == null) {
            synchronized (HistoryRecorder.class) {
                if (instance == null) {
                    instance = new HistoryRecorder();
                }
            }
        }
        return instance;
    }

    private HistoryRecorder() {
    }

    /**
     * The setting is read on each call, so turning private browsing on stops recording at once.
     */
    private boolean skip(String url) {
        return TextUtils.isEmpty(url) || BrowserSettings.getInstance().isPrivateBrowsing();
    }

    /** A visit of the page: a new history row, or one more visit of an existing one. */
    public void addVisitedUrl(String url) {
        if (skip(url)) {
            return;
        }
        DataController.getInstance().recordVisit(url);
    }

    /** The history row of the page gets the page title. */
    public void updateTitle(String url, String title) {
        if (skip(url) || TextUtils.isEmpty(title)) {
            return;
        }
        DataController.getInstance().updateTitle(url, title);
    }

    /** The typed-address record of the page gets the page title. */
    public void updateVisitTitle(String url, String title) {
        if (skip(url) || TextUtils.isEmpty(title)) {
            return;
        }
        DataController.getInstance().updateInputHistory(url, title);
    }
}
