/*
 * Gives pages a window.opera alias of the OperaCallback interface through a fixed script, which
 * getJs returns for running after each load.
 */
package com.veltetor.js;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Object the star-union H5 pages see as {@code window.OperaCallback}. After each page load the
 * script from {@link #getJs()} is run so that pages written against the {@code window.opera}
 * object find it: it points {@code window.opera} at this callback when the page has none.
 */
public class OperaStub {

    /** Name the object is registered under with addJavascriptInterface. */
    public static final String INTERFACE_NAME = "OperaCallback";

    /**
     * Wrapped in a function so nothing leaks into page scope. Running it again changes nothing
     * once window.opera exists, and it does nothing where OperaCallback is absent.
     */
    private static final String JS = "(function(){if(window." + INTERFACE_NAME + "&&!window.opera){window.opera=window."
            + INTERFACE_NAME + ";}})();";

    /** The WebView the stub is registered with; weak so the stub does not keep it alive. */
    private final WeakReference<WebView> webViewRef;

    public OperaStub(WebView webView) {
        webViewRef = new WeakReference<WebView>(webView);
    }

    /** Script run after a page finished loading (without the "javascript:" prefix). */
    public static String getJs() {
        return JS;
    }
}
