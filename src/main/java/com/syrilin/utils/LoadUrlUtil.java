/*
 * Starts BrowserActivity with a URL as the intent data, in one variant also passing the no-image
 * preference as the "mode" extra.
 */
package com.syrilin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrilin.browser.BrowserActivity;

public class LoadUrlUtil {

    /**
     * Opens the URL in BrowserActivity.
     */
    public static void loadUrl(Context context, String url) {
        // A null context or a null URL makes the call do nothing.
        if (context != null) {
            Intent i = new Intent(context, BrowserActivity.class);
            if (url == null) {
                return;
            } else {
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
        }
    }

    /**
     * Unlike loadUrl, the context is used before any check, so it must not be null; the no-image
     * flag goes in as the boolean extra "mode".
     */
    public static void loadUrlNoMode(Context context, String url) {
        boolean mode = context.getSharedPreferences("nochartpattern",
                Context.MODE_PRIVATE).getBoolean("NoChartPatterns", false);
        Intent i = new Intent(context, BrowserActivity.class);
        if (url == null) {
            return;
        } else {
            i.setData(Uri.parse(url));
            i.putExtra("mode", mode);
            context.startActivity(i);
        }
    }
}
