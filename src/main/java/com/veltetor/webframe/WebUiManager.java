/*
 * Routes tab page events to the browser UI, filtered by whether the tab is in the foreground.
 * Start, title and finish events of a foreground tab reach the matching IWebUi call. For a
 * background tab these same events become onTabDataChanged, so its tab data stays current.
 * Progress and errors of background tabs are dropped, while downloads reach the UI for any tab. A
 * null UI or tab makes every call a no-op, except downloads, which need only the UI.
 */
package com.veltetor.webframe;

import android.webkit.WebView;

import com.veltetor.webframe.base.ITab;

/**
 * Passes the page events of attached tabs to the browser UI ({@link IWebUi}). Events of a tab that
 * is not in the foreground only refresh its tab data.
 */
public class WebUiManager {

    /**
     * Page events a tab reports once attached (ITab.onAttach).
     */
    public interface OnTabEventListener {
        void onPageStarted(ITab tab);

        void onProgressChanged(ITab tab);

        void onReceivedTitle(ITab tab, WebView webView, String title);

        void onPageFinished(ITab tab);

        void onReceivedError(ITab tab, int errorCode, String description);

        void onDownloadStart(ITab tab, String url);
    }

    private final IWebUi webUi;

    public WebUiManager(IWebUi webUi) {
        this.webUi = webUi;
    }

    public void onPageStarted(ITab tab) {
        if (webUi == null || tab == null) {
            return;
        }
        if (tab.inForeground()) {
            webUi.onPageStart(tab);
        } else {
            webUi.onTabDataChanged(tab);
        }
    }

    public void onProgressChanged(ITab tab) {
        // Progress of a background tab is dropped, not even reported as a data change.
        if (webUi != null && tab != null && tab.inForeground()) {
            webUi.onProgressChanged(tab);
        }
    }

    public void onReceivedTitle(ITab tab, WebView webView, String title) {
        if (webUi == null || tab == null) {
            return;
        }
        if (tab.inForeground()) {
            webUi.onReceivedTitle(tab, webView, title);
        } else {
            webUi.onTabDataChanged(tab);
        }
    }

    public void onPageFinished(ITab tab) {
        if (webUi == null || tab == null) {
            return;
        }
        if (tab.inForeground()) {
            webUi.onPageFinished(tab);
        } else {
            webUi.onTabDataChanged(tab);
        }
    }

    public void onReceivedError(ITab tab, int errorCode, String description) {
        // Errors likewise reach the UI only for the foreground tab.
        if (webUi != null && tab != null && tab.inForeground()) {
            webUi.onReceivedError(tab, errorCode, description);
        }
    }

    public void onDownloadStart(ITab tab, String url) {
        if (webUi != null) {
            webUi.onDownloadStart(url);
        }
    }
}
