/*
 * Wraps UrlOverrideHandler for the Controller and remembers one child tab that an external launch
 * left blank. shouldOverrideUrlLoading records it. canGoBack reports true only while that tab is
 * current, still in the tab manager and still without history, and goBack closes it through the
 * Controller. Any failed check forgets the tab.
 */
package com.veltetor.webframe;

import android.webkit.WebBackForwardList;
import android.webkit.WebView;

/**
 * The Controller's handling of URLs a page navigates to. Non-web schemes go to the app that opens
 * them ({@link UrlOverrideHandler}). A tab that was opened only to follow such a link is left
 * without a page of its own; back then closes that tab and returns to the tab it came from.
 */
public class UrlHandler {

    private final Controller controller;
    private final UrlOverrideHandler overrideHandler;
    /** The tab left empty by an external launch, while it is still open. */
    private Tab emptyTab;

    public UrlHandler(Controller controller) {
        this.controller = controller;
        this.overrideHandler = new UrlOverrideHandler(controller.getActivity());
    }

    /**
     * @return true when the URL was handed to another app (or refused) and the WebView must not
     * load it
     */
    public boolean shouldOverrideUrlLoading(Tab tab, WebView view, String url) {
        boolean handled = overrideHandler.shouldOverrideUrlLoading(tab, view, url);
        // Only tabs with a parent are recorded, so goBack never closes a top-level tab.
        if (handled && tab != null && tab.getParent() != null && !hasPage(view)) {
            emptyTab = tab;
        }
        return handled;
    }

    /** True while the current tab is one left empty by an external launch. */
    public boolean canGoBack() {
        if (emptyTab == null) {
            return false;
        }
        Tab current = controller.getCurrentTab();
        // A negative index means the tab was already removed; forgetting it keeps a closed tab
        // from being closed again.
        if (current != emptyTab || controller.getTabManager().getTabIndex(current) < 0) {
            emptyTab = null;
            return false;
        }
        return !hasPage(current.getWebView());
    }

    /** Closes the empty tab; the Controller then shows its parent. */
    public void goBack() {
        Tab tab = emptyTab;
        emptyTab = null;
        if (tab != null) {
            controller.closeTabRequest(tab);
        }
    }

    private static boolean hasPage(WebView view) {
        if (view == null) {
            return false;
        }
        WebBackForwardList list = view.copyBackForwardList();
        // No history entries means the WebView never committed a page.
        return list != null && list.getSize() > 0;
    }
}
