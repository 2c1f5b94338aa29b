/*
 * Each AdBlocker wraps its own Adblock, built on the application context, and passes each WebView
 * event straight through. The pairs onProgressChanged/onPageProgress and
 * shouldInterceptRequest/interceptRequest do the same work.
 */
package com.veltetor.js.adblock;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.veltetor.compats.CompatBrowser;

import java.util.Map;

/**
 * Ad blocking for a stand-alone WebView (task pages, game pages): the same per-page work as
 * {@link Adblock}, under the names those pages call.
 */
public class AdBlocker {

    private final Adblock adblock;

    public AdBlocker() {
        // Built on the application context, so no activity is handed to Adblock.
        adblock = new Adblock(CompatBrowser.getApplication());
    }

    public void onPageStarted(String url) {
        adblock.onPageStarted(url);
    }

    public void onProgressChanged(WebView view) {
        adblock.onProgressChanged(view);
    }

    public void onPageProgress(WebView view) {
        adblock.onProgressChanged(view);
    }

    public void onPageFinished(WebView view) {
        adblock.onPageFinished(view);
    }

    /**
     * @param headers request headers, not used for matching
     * @return an empty response for a blocked request, null to load it
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url, String pageUrl,
                                                      Map<String, String> headers) {
        // Only the request address and the page address reach Adblock. The WebView is passed
        // along, and the headers are dropped here.
        return adblock.shouldInterceptRequest(view, url, pageUrl);
    }

    public WebResourceResponse interceptRequest(WebView view, String url, String pageUrl,
                                                Map<String, String> headers) {
        return shouldInterceptRequest(view, url, pageUrl, headers);
    }
}
