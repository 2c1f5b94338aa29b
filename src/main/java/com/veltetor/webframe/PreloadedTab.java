/*
 * Wraps a tab built ahead of a request, so a search submit can load its result page there instead
 * of in a new tab. The wrapper owns the tab: destroy destroys it and drops the reference, after
 * which searchBoxSubmit always returns false.
 */
package com.veltetor.webframe;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Map;

/**
 * A tab that was loaded before the user asked for it. When a search is submitted, the tab loads
 * the search result page and is adopted by the Controller instead of building a new tab.
 */
public class PreloadedTab {

    private Tab tab;

    public PreloadedTab(Tab tab) {
        this.tab = tab;
    }

    public Tab getTab() {
        return tab;
    }

    /**
     * Loads the result page for the query in the preloaded tab.
     *
     * @return false when the tab has no WebView any more or there is no page to load
     */
    public boolean searchBoxSubmit(String query, String fallbackUrl, Map<String, String> headers) {
        // Only fallbackUrl is loaded; query is only checked to be non-empty.
        if (tab == null || TextUtils.isEmpty(query) || TextUtils.isEmpty(fallbackUrl)) {
            return false;
        }
        WebView view = tab.getWebView();
        if (view == null) {
            return false;
        }
        tab.loadUrl(fallbackUrl, headers);
        return true;
    }

    public void destroy() {
        if (tab != null) {
            tab.destroy();
            tab = null;
        }
    }
}
