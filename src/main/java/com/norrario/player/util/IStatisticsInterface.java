/*
 * Callback interface with one method per player action. Only onVideoLockEvent and
 * onFullScreenEvent carry the new state, and onVideoEvent takes a free-form event name.
 */
package com.norrario.player.util;

/**
 * User actions on the player, reported for statistics.
 */
public interface IStatisticsInterface {

    void onGestureBrightEvent();

    void onGestureVoiceEvent();

    void onGestureSeekEvent();

    void onVideoSeekEvent();

    void onVideoPlayEvent();

    void onVideoPauseEvent();

    void onVideoReplayEvent();

    void onVideoContinueEvent();

    void onVideoLockEvent(boolean locked);

    void onFullScreenEvent(boolean fullScreen);

    void onVideoEvent(String event);
}
