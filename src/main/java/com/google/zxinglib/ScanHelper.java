/*
 * Static helpers for after a read. openResult tries this app first and then any viewer.
 * buildSearchUrl fills a search template and accepts only network URLs. getNetworkType forwards to
 * NetworkUtils.
 */
package com.google.zxinglib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What the scanner does with what it read: opening it in the browser and building a search URL.
 */
public class ScanHelper {

    private ScanHelper() {
    }

    /**
     * Opens a scanned address in this browser, or in any app that views it when this browser
     * takes no such intent. Started from the desktop, the browser opens in a new task.
     */
    public static void openResult(Activity activity, String result, boolean fromDesktop) {
        if (activity == null || TextUtils.isEmpty(result)) {
            return;
        }
        // Uri.parse does not validate, so any non-empty text becomes a view intent; one nothing
        // can resolve ends in the caught exceptions.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
        // Limiting the intent to this package makes this app handle the address whenever it can.
        intent.setPackage(activity.getPackageName());
        if (fromDesktop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package lets the system pick any app that handles ACTION_VIEW for this
            // URI.
            intent.setPackage(null);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // nothing can show it
            }
        }
    }

    /**
     * Puts the scanned text into the search template's "%s".
     *
     * @param encode whether the text is URL-encoded (UTF-8) first
     * @return the search URL, or null for empty text or a template without "%s"
     */
    public static String buildSearchUrl(Context context, String scan, boolean encode, String template) {
        if (TextUtils.isEmpty(scan) || TextUtils.isEmpty(template) || !template.contains("%s")) {
            return null;
        }
        String word = scan;
        if (encode) {
            try {
                // UTF-8 is always present in Java, so this catch exists only for the checked
                // exception.
                word = URLEncoder.encode(scan, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        // Every "%s" is replaced. With encode true, the text "a b" is first turned into "a+b".
        String url = template.replace("%s", word);
        // Only http and https results come back, so a template of just "%s" filled with plain text
        // gives null.
        return URLUtil.isNetworkUrl(url) ? url : null;
    }

    /** "wifi", "mobile" or "none", as of the last NetworkUtils.updateNetworkState. */
    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }
}
