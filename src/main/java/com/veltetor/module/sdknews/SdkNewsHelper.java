/*
 * Routes news and small-video detail requests to one showWeb path, and builds the tab fragments.
 * The opener that takes data first pulls an address out of plain text or a JSON object. showWeb
 * then drops empty addresses and hands the rest to the home page service, falling back to
 * UrlLauncher when the service is absent. The fragment factories read the media id from a string
 * resource through the application object, so callers need no Context.
 */
package com.veltetor.module.sdknews;

import android.text.TextUtils;
import android.view.View;

import com.veltetor.IHomeControlService;
import com.veltetor.R;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.utils.UrlLauncher;
import com.teltetec.pluginsdk.plugin.delegate.ContainerFragment;

import org.json.JSONObject;

/**
 * Front for the in-tree news SDK. Detail pages are opened in the browser; the news and video tabs
 * are ContainerFragments that show an empty container until the SDK hands them a real fragment.
 */
public final class SdkNewsHelper {

    /** showWeb type of a history or bookmark entry. */
    private static final int SHOW_WEB_TYPE_BOOKMARK = 2;

    /**
     * JSON key that urlOf reads when the data string is an object.
     */
    private static final String KEY_URL = "url";

    private SdkNewsHelper() {
    }

    /**
     * Opens a news detail page from a bookmark.
     *
     * @param url      the news address
     * @param type     the entry type of the caller
     * @param sourceId the news source id
     * @param from     where the request came from
     */
    public static void openNewsDetail(String url, int type, String sourceId, int from) {
        // Opened with the bookmark showWeb type, so the home page handles it like a saved entry.
        showWeb(url, SHOW_WEB_TYPE_BOOKMARK);
    }

    /**
     * Opens a news detail page.
     *
     * @param mediaId media id of the app
     * @param data    either the news address, or the SDK data as JSON holding it under "url"
     * @param type    showWeb type (where the request came from)
     * @param from    position or source of the request
     */
    public static void openNewsDetail(String mediaId, String data, int type, int from) {
        // data may be a bare address or a JSON object; urlOf reduces both to an address, and
        // showWeb later drops a null result.
        showWeb(urlOf(data), type);
    }

    /**
     * Opens a small-video detail page.
     */
    public static void openSmallVideoDetail(String url) {
        // Uses the same bookmark type as the bookmark news opener.
        showWeb(url, SHOW_WEB_TYPE_BOOKMARK);
    }

    /**
     * Passes an operation on a news item to the SDK. The SDK is not in the build yet, so nothing
     * is done.
     */
    public static void handleNewsOperate(String url, int type, String sourceId, int from) {
    }

    /**
     * Tells the SDK the account logged out. The SDK is not in the build yet, so nothing is done.
     */
    public static void onAccountLogout() {
    }

    /**
     * Clears the user state kept by the SDK. The SDK is not in the build yet, so nothing is done.
     */
    public static void clear() {
    }

    /**
     * Sets the SDK image mode (1 shows images). The SDK is not in the build yet, so nothing is done.
     */
    public static void setImageMode(int mode) {
    }

    /**
     * News tab fragment.
     *
     * @param container the view holding the news tab
     */
    public static ContainerFragment createContainerFragment(View container) {
        ContainerFragment fragment = ContainerFragment.newInstance();
        fragment.setParams(mediaId(), null, null, 0);
        fragment.mType = ContainerFragment.KEY_FRAGMENT_TYPE_NORMAL;
        return fragment;
    }

    /**
     * Single-list fragment (small video tab).
     *
     * @param supportImmersionBar whether the list draws under the status bar
     */
    public static ContainerFragment createContainerFragment(boolean supportImmersionBar) {
        ContainerFragment fragment = ContainerFragment.newInstance();
        // The single-list variant passes the immersion flag instead of the four-argument params
        // and is tagged single rather than normal.
        fragment.setSingleParams(mediaId(), supportImmersionBar);
        fragment.mType = ContainerFragment.KEY_FRAGMENT_TYPE_SINGLE;
        return fragment;
    }

    /**
     * Short video tab fragment.
     */
    public static ContainerFragment createVideoContainerFragment() {
        ContainerFragment fragment = ContainerFragment.newInstance();
        // Same params and normal type as the news tab fragment built from the View overload.
        fragment.setParams(mediaId(), null, null, 0);
        fragment.mType = ContainerFragment.KEY_FRAGMENT_TYPE_NORMAL;
        return fragment;
    }

    private static String mediaId() {
        // Read on every call from a string resource, with the application object as Context.
        return ResourceUtils.getString(CompatBrowser.getApplication(), R.string.news2345_media_id);
    }

    /**
     * The address itself, or the "url" value when data is a JSON object.
     */
    private static String urlOf(String data) {
        if (data == null) {
            return null;
        }
        // The string is trimmed first, so a JSON object with leading whitespace is still
        // recognised by its brace.
        String trimmed = data.trim();
        if (trimmed.startsWith("{")) {
            try {
                return new JSONObject(trimmed).optString(KEY_URL, null);
            } catch (Exception e) {
                // Malformed JSON also yields null, so the request is quietly dropped.
                e.printStackTrace();
                return null;
            }
        }
        // Anything that does not start with a brace is taken as the address itself, trimmed.
        return trimmed;
    }

    /**
     * Opens url through the home page service, or starts the browser when the service is not
     * registered.
     */
    private static void showWeb(String url, int type) {
        // Null or empty addresses, including failed JSON lookups, open nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The type reaches only the service path; the fallback launcher gets just the address.
        IHomeControlService service = ServiceRegistry.getInstance().getService(ServiceRegistry.TAG_HOMEPAGE, IHomeControlService.class);
        if (service != null) {
            service.showWeb(url, type);
        } else {
            UrlLauncher.openUrl(CompatBrowser.getApplication(), url);
        }
    }
}
