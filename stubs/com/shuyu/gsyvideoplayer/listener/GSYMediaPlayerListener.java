/*
 * Stand-in: replaces com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener of the customised
 * GSYVideoPlayer build (not on Maven Central). Only the member called in the tree is provided.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.os.Message;

public interface GSYMediaPlayerListener {

    /** Network change; msg.obj is the active NetworkInfo, or null / unavailable for no network. */
    void onNetChange(Message msg);
}
