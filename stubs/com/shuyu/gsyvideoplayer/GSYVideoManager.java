/*
 * Stand-in: replaces com.shuyu.gsyvideoplayer.GSYVideoManager of the customised GSYVideoPlayer
 * build (not on Maven Central). Only the list-player listener that the browser implements is
 * provided.
 */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {

    /** What the player of a video list tells the list. */
    public interface ListVideoListener {

        /** The source is prepared and playback starts. */
        void onMediaPrepared();

        /** Playback reached the end. */
        void onPlayComplete();

        /** The player wants a short message shown. */
        void onShowToast(String message);

        /** The mobile-data prompt was shown (true) or is no longer needed (false). */
        void onMobleDialogShown(boolean needDialog);

        /** The user paused through the player's own button. */
        void onClickVideoPause();
    }
}
