package com.norrario.player;

/**
 * Events the video view reports to the screen that hosts it.
 */
public interface OnPlayerPlayListener {

    /** The user moved the seek bar; progress is the new position in the current item. */
    void onSeekChange(int progress);

    /** The current item played to its end. */
    void onPlayerCompletion();
}
