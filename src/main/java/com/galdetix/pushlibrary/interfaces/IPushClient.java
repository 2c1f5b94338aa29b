/*
 * Exposes only the push on/off switch, which PushClientManager implements across all channels.
 */
package com.galdetix.pushlibrary.interfaces;

import android.content.Context;

/**
 * 推送的开关，供浏览器层使用（PushManager2.getPushClient()）。
 */
public interface IPushClient {

    /**
     * Resumes push after stopPush.
     */
    void startPush(Context context);

    void stopPush(Context context);

    boolean isPushStopped(Context context);
}
