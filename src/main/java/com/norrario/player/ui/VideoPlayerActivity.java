/*
 * Hides the system UI, then builds the play list from the intent and either finishes, shows the
 * network error or starts playback.
 */
package com.norrario.player.ui;

import android.os.Bundle;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

/**
 * Full-screen player screen. Reads what to play from the launch intent (a "path" extra, the
 * intent data, or a "VideoModel" extra) and starts it; a network address with no network shows
 * the retry view instead.
 */
public class VideoPlayerActivity extends PlayerBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.setSystemUIVisible(this, false);

        initPlayUrlForWeb(this, getIntent());
        // mPlayList is read here, so initPlayUrlForWeb must run first.
        if (mPlayList.getItemCount() == 0) {
            // Nothing playable was passed in.
            finish();
            return;
        }
        // Local files skip the network check.
        if (!mPlayList.isLocalFile() && !NetworkUtils.isAvailable(this)) {
            showNetError();
            return;
        }
        startPlayMediaList();
    }
}
