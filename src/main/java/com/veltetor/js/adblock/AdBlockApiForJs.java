/*
 * Receives the marking script's report through a JavaScript interface and turns each element that
 * was hidden into a stored rule.
 */
package com.veltetor.js.adblock;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.veltetor.database.AdMarkTable;

/**
 * The page side of "mark as ad" (long-press menu): the marking script, registered as
 * "browser2345adb", hides the element holding the pressed link or image and reports it here. A
 * hidden element is stored as a manual rule (site, source address, CSS selector) so it stays
 * hidden on later visits; an element that was not found is not stored.
 */
public class AdBlockApiForJs {

    public static final String JS_INTERFACE_NAME = "browser2345adb";

    /**
     * Runs on the WebView's JavaScript thread, not the main thread.
     */
    @JavascriptInterface
    public void record(String pageUrl, String host, String src, String selector, boolean hidden) {
        // A report is dropped unless hidden is true and both host and selector are non-empty. src
        // is stored as given and may be empty.
        if (!hidden || TextUtils.isEmpty(host) || TextUtils.isEmpty(selector)) {
            return;
        }
        AdMarkTable.addMark(host, src, selector);
    }
}
