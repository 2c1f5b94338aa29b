/*
 * Decides for each navigated URL whether the WebView keeps it or another app gets it. Web-like
 * schemes (http, https, about, javascript, file, data), matched case-insensitively, return false
 * so the WebView loads them. Anything else is parsed as an intent URI. A resolving activity is
 * started; otherwise an http(s) fallback is loaded or the store page of the named package is
 * opened. With an activity set, every parsed non-web URL yields true, even when nothing opened.
 */
package com.veltetor.webframe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.veltetor.webframe.base.ITab;

import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Decides whether a URL a page navigates to is handled outside the WebView: "intent:", "tel:",
 * "mailto:", "sms:", "market:" and app schemes are handed to the app that can open them; web
 * URLs stay in the WebView.
 */
public class UrlOverrideHandler {

    private final Activity activity;

    public UrlOverrideHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param tab the tab the WebView belongs to, may be null
     * @return true when the URL was handled (or refused) here and the WebView must not load it
     */
    public boolean shouldOverrideUrlLoading(ITab tab, WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("about:")
                || lower.startsWith("javascript:") || lower.startsWith("file:") || lower.startsWith("data:")) {
            return false;
        }
        return startExternal(view, url);
    }

    /** Same as {@link #shouldOverrideUrlLoading}, result ignored by the caller. */
    public boolean overrideUrlLoading(ITab tab, WebView view, String url) {
        return shouldOverrideUrlLoading(tab, view, url);
    }

    public boolean handleUrl(ITab tab, WebView view, String url) {
        return shouldOverrideUrlLoading(tab, view, url);
    }

    private boolean startExternal(WebView view, String url) {
        if (activity == null) {
            return false;
        }
        Intent intent;
        try {
            // With URI_INTENT_SCHEME an "intent:" URL keeps its extras and package, while other
            // schemes such as "tel:" become a VIEW intent for that data; unparsable text returns
            // false.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }
        // Pages may only reach browsable activities.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing component and selector leaves resolution to action, data and categories, so a
        // URL cannot name an exact activity.
        intent.setComponent(null);
        intent.setSelector(null);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            // An intent: URL may name a fallback page to load instead.
            String fallback = intent.getStringExtra("browser_fallback_url");
            // Only an http or https fallback is loaded, and only with a WebView at hand.
            String fallbackLower = fallback == null ? "" : fallback.toLowerCase(Locale.ROOT);
            if (!TextUtils.isEmpty(fallback) && view != null
                    && (fallbackLower.startsWith("http://") || fallbackLower.startsWith("https://"))) {
                view.loadUrl(fallback);
                return true;
            }
            String pkg = intent.getPackage();
            if (pkg != null) {
                // A missing store app is ignored; the URL still counts as handled.
                Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
                market.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    activity.startActivity(market);
                } catch (ActivityNotFoundException ignored) {
                }
            }
            // Unknown scheme: nothing can open it, and the WebView cannot load it either.
            return true;
        }
        try {
            // Launch can still fail or be refused by the target; that is only logged and the URL
            // still counts as handled.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
        return true;
    }
}
