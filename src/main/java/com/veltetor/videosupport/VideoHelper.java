/*
 * Static helpers for the video bridge: parsing the type the page script sends, reading the start
 * position, filling a VideoHistoryItem from the stored record of its page, and reporting a failed
 * site script. resolvePageUrl feeds the error report, so the address sent has no fragment.
 * onModuleJsLoadFailed reports the failure before it tells the page to show its play error.
 */
package com.veltetor.videosupport;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norrario.player.model.VideoModel;
import com.syrilin.module.video.db.VideoDao;
import com.veltetor.videosupport.model.VideoHistoryItem;

/**
 * Play history and error helpers of the video bridge. The history is kept in the video database
 * (table video_history), keyed by the page address and the video type.
 */
public class VideoHelper {

    private VideoHelper() {
    }

    /** The video type the page script reports, as a number; 0 when it is missing or not a number. */
    public static int resolveVideoType(String typeInfo) {
        if (TextUtils.isEmpty(typeInfo)) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed, so " 3 " gives 3, while "abc" or "3.5" gives 0.
            return Integer.parseInt(typeInfo.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Where the page asks playback to start (seconds). */
    public static int getPlayPosition(VideoModel model, Context context) {
        return model == null ? 0 : model.getStartPos();
    }

    /**
     * Fills the item from the stored record of its page, when there is one: the resume time,
     * segment and duration. Otherwise the item keeps its values.
     */
    public static void loadHistory(Context context, VideoHistoryItem item) {
        if (context == null || item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        // Builds a lookup record from the page url and the history type, which the DAO then fills
        // in place.
        com.syrilin.module.video.model.VideoHistoryItem stored = new com.syrilin.module.video.model.VideoHistoryItem(
                item.getUrl(), -1, 0, item.getUrl(), item.getHistoryType(), 0);
        new VideoDao(context).loadHistory(stored);
        if (stored.getPlaytime() >= 0) {
            item.setCurrentTime(stored.getPlaytime());
            item.setIndex(stored.getIndex());
            item.setDuration(stored.getDuration());
        }
    }

    /** The page address used in reports: without its #fragment; empty for none. */
    public static String resolvePageUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String fragment = uri.getEncodedFragment();
        if (fragment == null) {
            return url;
        }
        return url.substring(0, url.length() - fragment.length() - 1);
    }

    /** A site script could not be loaded: the error is reported and the page told to show it. */
    public static void onModuleJsLoadFailed(WebView webView, String moduleName) {
        if (webView == null) {
            return;
        }
        Context context = webView.getContext();
        VideoErrorReporter.report(webView, context, resolvePageUrl(context, webView.getUrl()),
                VideoErrorReporter.TYPE_JS, "module js not loaded: " + moduleName);
        // The page's _g_common_js object must already be loaded for playError to run; the report
        // above is sent either way.
        webView.loadUrl("javascript:_g_common_js.playError();");
    }
}
