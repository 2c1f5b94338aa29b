/*
 * Callback interface for a share started from the video player: one call when the chosen platform
 * starts, and one with the outcome.
 */
package com.veltetor.videosupport;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Told how a share started from the video player goes: when the chosen platform starts, and
 * whether the share ended successfully.
 */
public interface VideoShareListener {

    void onShareStart(SHARE_MEDIA shareMedia);

    /** @param success true when the share went through */
    void onShareStatus(boolean success);
}
