/*
 * Process-wide singleton that records whether the browser activity is in the foreground and pauses
 * or resumes WebView work to match; timers resume before the page and pause after it.
 */
package com.veltetor.webframe;

import android.webkit.WebView;

/**
 * WebView timers (JavaScript timers, layout, parsing) are process wide. They are paused when the
 * browser goes to the background and resumed when it comes back; pausing also pauses the given
 * WebView's page, resuming resumes it.
 */
public class WebViewTimersControl {

    private static WebViewTimersControl instance;

    private boolean browserActive;

    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized WebViewTimersControl getInstance() {
        if (instance == null) {
            instance = new WebViewTimersControl();
        }
        return instance;
    }

    private WebViewTimersControl() {
    }

    public void onBrowserActivityResume(WebView w) {
        browserActive = true;
        if (w != null) {
            w.resumeTimers();
            w.onResume();
        }
    }

    public void onBrowserActivityPause(WebView w) {
        // The flag changes even when no WebView is passed.
        browserActive = false;
        if (w != null) {
            w.onPause();
            w.pauseTimers();
        }
    }

    public boolean isBrowserActive() {
        return browserActive;
    }
}
