/*
 * Turns a video failure into a log line and a statistics event named video_play_error. The event
 * carries url, type and an optional message property.
 */
package com.veltetor.videosupport;

import android.content.Context;
import android.webkit.WebView;

import com.veltetor.base.statistics.TJUtils;
import com.veltetor.utils.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a failure of video playback on a page to the statistics.
 */
public class VideoErrorReporter {
    public static final String EVENT = "video_play_error";
    /** The page script failed. */
    public static final int TYPE_JS = 1;
    /** No playable video was found. */
    public static final int TYPE_PLAY = 2;

    private VideoErrorReporter() {
    }

    /**
     * @param url     the page the video was on
     * @param type    TYPE_JS or TYPE_PLAY
     * @param message the error text (may be null)
     */
    public static void report(WebView webView, Context context, String url, int type, String message) {
        Map<String, String> props = new HashMap<>();
        // A null url is sent as an empty property but still shows as "null" in the log line; a
        // null message is left out of the properties.
        props.put("url", url == null ? "" : url);
        props.put("type", String.valueOf(type));
        if (message != null) {
            props.put("message", message);
        }
        AppLogger.error("VideoSupport", "video error " + type + " on " + url + ": " + message);
        // Tracking happens after logging, through TJUtils.trackPropEvent with the collected map.
        TJUtils.trackPropEvent(EVENT, props);
    }
}
