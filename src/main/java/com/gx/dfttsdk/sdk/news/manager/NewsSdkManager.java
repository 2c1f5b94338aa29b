/*
 * A lazy singleton. Its release stops every JCVideoPlayer and then drops the instance under the
 * same class lock used for creation, so a later getInstance builds a new manager.
 */
package com.gx.dfttsdk.sdk.news.manager;

import com.gx.dfttsdk.sdk.news.common.widget.videoplayer.JCVideoPlayer;

/**
 * Runtime resources of the news SDK pages, freed when the host terminates the SDK.
 */
public class NewsSdkManager {
    /**
     * volatile for the double-checked creation in getInstance and the reset in release.
     */
    private static volatile NewsSdkManager instance;

    private NewsSdkManager() {
    }

    public static NewsSdkManager getInstance() {
        if (instance == null) {
            synchronized (NewsSdkManager.class) {
                if (instance == null) {
                    instance = new NewsSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stops every video player; the next getInstance makes a fresh manager.
     */
    public void release() {
        JCVideoPlayer.releaseAllVideos();
        synchronized (NewsSdkManager.class) {
            instance = null;
        }
    }
}
