/*
 * Declares what one push channel must offer: init, debug and start/stop control, its registration
 * id, notification clearing and limits, and tag and alias operations. PushClientManager drives
 * init, setDebug and the push switches across all channels, and StatisticState reads
 * getPushClientType and getRegistrationID.
 */
package com.galdetix.pushlibrary.interfaces;

import android.content.Context;

import com.galdetix.pushlibrary.client.PushClientType;

import java.util.Set;

/**
 * 单个推送渠道的接口，每个渠道一个实现（如 JPushApiAdapter）。
 * 标签、别名的操作结果通过接收器回调异步返回，带回同一个 sequence。
 */
public interface IPushApi {

    PushClientType getPushClientType();

    void init(Context context);

    void setDebug(boolean debug);

    void startPush(Context context);

    void stopPush(Context context);

    boolean isPushStopped(Context context);

    /**
     * StatisticState.isReady treats an empty or null id as not ready yet.
     */
    String getRegistrationID(Context context);

    void setChannel(Context context, String channel);

    void clearAllNotifications(Context context);

    void clearNotificationById(Context context, int notificationId);

    void addTags(Context context, int sequence, Set<String> tagSet);

    void setLatestNotificationNumber(Context context, int maxNum);

    void setTags(Context context, int sequence, Set<String> tagSet);

    void getAlias(Context context, int sequence);

    void getAllTags(Context context, int sequence);

    void deleteAlias(Context context, int sequence);

    void cleanTags(Context context, int sequence);

    void deleteTags(Context context, int sequence, Set<String> tags);

    void checkTagBindState(Context context, int sequence, String tag);

    void setAlias(Context context, int sequence, String alias);
}
