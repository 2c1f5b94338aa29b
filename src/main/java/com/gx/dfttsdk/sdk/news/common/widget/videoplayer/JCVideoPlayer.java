/*
 * Owns at most one MediaPlayer per view and keeps the view in a static list while it does.
 * setMediaPlayer first releases whatever the view held, so two players never share one view.
 * releaseAllVideos walks that list and releases each view in turn.
 */
package com.gx.dfttsdk.sdk.news.common.widget.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Video player view of the news list and details. Every player with a live MediaPlayer is kept so
 * releaseAllVideos can stop them all.
 */
public class JCVideoPlayer extends FrameLayout {
    /**
     * Copy-on-write, so releaseAllVideos can iterate while each release removes its own entry
     * without a concurrent-modification error.
     */
    private static final CopyOnWriteArrayList<JCVideoPlayer> activePlayers = new CopyOnWriteArrayList<>();

    private MediaPlayer mediaPlayer;

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the player that plays this view's video; a previous one is released.
     */
    public void setMediaPlayer(MediaPlayer player) {
        release();
        mediaPlayer = player;
        if (player != null) {
            activePlayers.addIfAbsent(this);
        }
    }

    public void release() {
        // Clears the field and unregisters first, so a second call finds null and does nothing.
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        activePlayers.remove(this);
        if (player != null) {
            try {
                // stop throws IllegalStateException in states where it cannot stop; this is
                // ignored so release still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }

    /**
     * Stops and releases every playing video.
     */
    public static void releaseAllVideos() {
        for (JCVideoPlayer p : activePlayers) {
            p.release();
        }
    }
}
