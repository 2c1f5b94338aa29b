/*
 * Static helpers for address-bar text and URL display. isUrl and isKeyword classify typed text.
 * toUrl turns it into a loadable URL through fixUrl and normalize, or into a search through
 * buildSearchUrl. stripScheme, stripUrl and formatUrl shorten URLs for display and comparison,
 * with host, site, title and file-name helpers alongside. SCHEME and hasScheme drive scheme
 * detection throughout, and host checks try WEB_ADDRESS first with the platform WEB_URL pattern as
 * a fallback. Nothing holds state.
 */
package com.veltetor.webframe;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地址栏输入与网址的判断、补全、格式化工具。
 */
public class UrlUtil {

    /** Schemes a page may load directly in the WebView. */
    public static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)((?:http|https|file|ftp|about|javascript|data|content):.*)");

    /**
     * A scheme at the very start, letter first, e.g. "x-y+z:"; group 1 is the scheme without its
     * colon.
     */
    private static final Pattern SCHEME = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.\\-]*):");

    /** host[:port][/path] with a dotted host, an IPv4 address or localhost */
    private static final Pattern WEB_ADDRESS = Pattern.compile(
            "^((?:[a-zA-Z0-9](?:[a-zA-Z0-9\\-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}|"
                    + "(?:\\d{1,3}\\.){3}\\d{1,3}|localhost)(?::\\d{1,5})?(?:[/?#].*)?$");

    private static final String QUERY_PLACE_HOLDER = "%s";

    private UrlUtil() {
    }

    /**
     * A well-formed network, file, about, data, content or javascript URL.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim();
        // A space anywhere rejects the text, scheme or not.
        if (url.contains(" ")) {
            return false;
        }
        if (URLUtil.isNetworkUrl(url)) {
            String rest = stripScheme(url);
            int end = indexOfAny(rest, "/?#");
            String host = end >= 0 ? rest.substring(0, end) : rest;
            int at = host.lastIndexOf('@');
            if (at >= 0) {
                host = host.substring(at + 1);
            }
            // && binds tighter than ||: the WEB_URL fallback needs a dot in the host, while
            // WEB_ADDRESS alone does not (it admits localhost).
            return WEB_ADDRESS.matcher(host).matches() || Patterns.WEB_URL.matcher(host).matches() && host.contains(".");
        }
        return URLUtil.isFileUrl(url) || URLUtil.isAboutUrl(url) || URLUtil.isDataUrl(url)
                || URLUtil.isContentUrl(url) || URLUtil.isJavaScriptUrl(url);
    }

    private static int indexOfAny(String s, String chars) {
        for (int i = 0; i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether typed text names an address rather than search words: a URL with a scheme, or a
     * host name such as "example.com/a".
     */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String s = text.trim();
        if (s.contains(" ")) {
            return false;
        }
        // Text with a scheme must pass isValidUrl in full. "localhost:8080" has no "://", so it
        // counts as scheme-less and WEB_ADDRESS accepts it as a host with port.
        if (hasScheme(s)) {
            return isValidUrl(s);
        }
        return WEB_ADDRESS.matcher(s).matches() || Patterns.WEB_URL.matcher(s).matches() && s.contains(".");
    }

    /** Search words, the opposite of {@link #isUrl(String)}. */
    public static boolean isKeyword(String text) {
        return !TextUtils.isEmpty(text) && !isUrl(text);
    }

    public static boolean hasScheme(String url) {
        // The first three tests are and-ed, so a SCHEME prefix counts only with "://" after it,
        // while about:, javascript: and data: count without; "mailto:a" therefore has no scheme
        // here.
        return !TextUtils.isEmpty(url) && SCHEME.matcher(url.trim()).find()
                && url.trim().indexOf("://") > 0 || URLUtil.isAboutUrl(url) || URLUtil.isJavaScriptUrl(url)
                || URLUtil.isDataUrl(url);
    }

    /**
     * Trims and adds "http://" to an address typed without scheme; lower-cases the scheme.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        String url = text.trim();
        if (url.isEmpty()) {
            return url;
        }
        if (!hasScheme(url)) {
            return "http://" + url;
        }
        Matcher m = SCHEME.matcher(url);
        if (m.find()) {
            String scheme = m.group(1);
            String lower = scheme.toLowerCase(Locale.ROOT);
            if (!scheme.equals(lower)) {
                url = lower + url.substring(scheme.length());
            }
        }
        return url;
    }

    /**
     * Like {@link #normalize(String)}, and also repairs "http:/x" / "http:x" forms.
     */
    public static String fixUrl(String inUrl) {
        if (inUrl == null) {
            return null;
        }
        String url = inUrl.trim();
        int colon = url.indexOf(':');
        boolean allLower = true;
        // The scheme is lower-cased only if every character before the first ':' is a letter, with
        // the rewrite running at the last one; with no ':' colon is -1 and the loop is skipped.
        for (int index = 0; index < colon; index++) {
            char ch = url.charAt(index);
            if (!Character.isLetter(ch)) {
                break;
            }
            allLower &= Character.isLowerCase(ch);
            if (index == colon - 1 && !allLower) {
                url = url.substring(0, colon).toLowerCase(Locale.ROOT) + url.substring(colon);
            }
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            if (url.startsWith("http:/") || url.startsWith("https:/")) {
                url = url.replaceFirst("/", "//");
            } else {
                url = url.replaceFirst(":", "://");
            }
            return url;
        }
        return normalize(url);
    }

    /**
     * Fills the search template with the encoded query. The template marks the query with "%s";
     * a template without the mark gets the query appended.
     *
     * @return null for an empty query or template
     */
    public static String buildSearchUrl(Context context, String query, boolean encode, String searchTemplate) {
        // Whitespace-only queries count as empty.
        if (TextUtils.isEmpty(query) || TextUtils.getTrimmedLength(query) == 0 || TextUtils.isEmpty(searchTemplate)) {
            return null;
        }
        String q = query.trim();
        // URLEncoder applies form encoding, so "a b" becomes "a+b"; every "%s" in the template is
        // replaced, e.g. "...?q=%s" gives "...?q=a+b".
        if (encode) {
            q = encodeQuery(q);
        }
        if (searchTemplate.contains(QUERY_PLACE_HOLDER)) {
            return searchTemplate.replace(QUERY_PLACE_HOLDER, q);
        }
        return searchTemplate + q;
    }

    /**
     * Address input becomes a loadable URL; anything else becomes a search with the template.
     */
    public static String toUrl(Context context, String input, boolean encode, String searchTemplate) {
        if (TextUtils.isEmpty(input) || TextUtils.getTrimmedLength(input) == 0) {
            return null;
        }
        if (isUrl(input)) {
            return fixUrl(input);
        }
        return buildSearchUrl(context, input, encode, searchTemplate);
    }

    private static String encodeQuery(String q) {
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback to the raw text
            // is not expected to run.
            return URLEncoder.encode(q, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return q;
        }
    }

    /** Percent-encodes the URL as a whole, for passing it as a parameter. */
    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        // Form encoding escapes ':' and '/' as well, e.g. "a/b c" gives "a%2Fb+c".
        return encodeQuery(url);
    }

    public static String stripScheme(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf("://");
        // Needs both a "://" past index 0 and a scheme-shaped start; "//x" and plain host text
        // come back unchanged.
        if (i > 0 && SCHEME.matcher(url).find()) {
            return url.substring(i + 3);
        }
        return url;
    }

    /**
     * Drops scheme, a leading "www." and a trailing "/" - the short form shown to users.
     */
    public static String stripUrl(String url) {
        if (url == null) {
            return null;
        }
        String s = stripScheme(url.trim());
        if (s.regionMatches(true, 0, "www.", 0, 4)) {
            s = s.substring(4);
        }
        if (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public static String getDisplayUrl(String url) {
        return stripUrl(url);
    }

    /** Display form without scheme; http and https both dropped, other schemes kept. */
    public static String formatDisplayUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return stripUrl(url);
        }
        return url.trim();
    }

    /**
     * Canonical form used to compare pages: no scheme, no fragment, no trailing "/", lower-case.
     */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String s = url.trim();
        int hash = s.indexOf('#');
        if (hash >= 0) {
            s = s.substring(0, hash);
        }
        s = stripScheme(s);
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.toLowerCase(Locale.ROOT);
    }

    /** The host, used as title when a page has none. */
    public static String getTitleFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String host = getHost(url);
        // Without a parsable host the short display form is used.
        return TextUtils.isEmpty(host) ? stripUrl(url) : host;
    }

    private static String getHost(String url) {
        try {
            return Uri.parse(hasScheme(url) ? url : "http://" + url).getHost();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Same site: equal hosts after dropping "www.", or one a sub-domain of the other's
     * registrable part (last two labels).
     */
    public static boolean isSameSite(String url1, String url2) {
        String h1 = getHost(url1 == null ? "" : url1);
        String h2 = getHost(url2 == null ? "" : url2);
        if (TextUtils.isEmpty(h1) || TextUtils.isEmpty(h2)) {
            return false;
        }
        return TextUtils.equals(siteOf(h1), siteOf(h2));
    }

    /** The host of the URL (scheme optional), or null. */
    public static String getDomainForUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return getHost(url.trim());
    }

    private static String siteOf(String host) {
        host = host.toLowerCase(Locale.ROOT);
        // E.g. "a.b.example.com" gives "example.com".
        String[] parts = host.split("\\.");
        if (parts.length <= 2) {
            return host;
        }
        return parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    /** A chapter page of the reader site (a path below /book/ or /chapter/). */
    public static boolean isReaderUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the path is tested, so any host qualifies.
        String path = Uri.parse(url).getPath();
        return path != null && (path.contains("/book/") || path.contains("/chapter/"));
    }

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /** ".ext" for a known mime type, otherwise "". */
    public static String getExtensionForMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return "";
        }
        // E.g. "image/png" gives ".png".
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return TextUtils.isEmpty(ext) ? "" : "." + ext;
    }
}
