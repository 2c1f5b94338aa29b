/*
 * Static store with no instances. Play positions go into a private SharedPreferences file keyed by
 * video title, and the video list goes into the news cache under the video channel id. Both use
 * the application context, so no Activity is needed.
 */
package com.veltetor.module.news.customvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.NewsDataCacheDao;
import com.veltetor.module.news.customvideo.mdoel.VideoResBean;

import java.util.List;

/**
 * What the video list remembers between visits: where each video was left (by title) and the
 * videos last shown, which open the list next time before the network answers.
 */
public class VideoHistory {

    /**
     * Every key in this file is a video title, so two videos with the same title share one
     * position.
     */
    private static final String PREF_NAME = "video_play_progress";

    private VideoHistory() {
    }

    /** Saves the play position (ms) of a video; 0 starts it from the beginning next time. */
    public static void saveProgress(String title, int position) {
        // An empty or null title is neither saved nor looked up.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // apply writes to disk in the background, but getProgress sees the new value at once.
        prefs().edit().putInt(title, position).apply();
    }

    public static int getProgress(String title) {
        // Unknown titles give 0, the same as starting from the beginning.
        return TextUtils.isEmpty(title) ? 0 : prefs().getInt(title, 0);
    }

    /** Saves the list as the video column's cache. */
    public static void saveVideos(List<VideoResBean> videos) {
        // A null list leaves the cache as it was; an empty list is still saved.
        if (videos == null) {
            return;
        }
        NewsDataCacheDao.getInstance(CompatBrowser.getApplication())
                .saveList(NewsDataCacheDao.VIDEO_CHANNEL_ID, videos);
    }

    private static SharedPreferences prefs() {
        return CompatBrowser.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
