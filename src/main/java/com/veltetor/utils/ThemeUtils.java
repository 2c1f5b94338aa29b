/*
 * Switches a WebView's forced dark rendering to match the app's dark-mode flag on devices that
 * support it.
 */
package com.veltetor.utils;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页深色模式
 */
public class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * Turns the WebView's forced dark rendering on or off. Only Android 10 (API 29) and later
     * support it; earlier versions are left unchanged.
     */
    @SuppressWarnings("deprecation")
    public static void applyDarkMode(boolean darkMode, WebView webView) {
        if (webView == null || Build.VERSION.SDK_INT < 29) {
            return;
        }
        // ON and OFF are both set explicitly, so turning dark mode off also undoes an earlier ON
        // on the same WebView.
        webView.getSettings().setForceDark(darkMode ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
    }
}
