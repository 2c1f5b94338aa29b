/*
 * Declares the callbacks through which JGPushMessageReceiver passes JPush events to the app. Each
 * callback gets the receiver's Context and a library type converted from the JPush one. The
 * receiver reads the listener from PushManager2 at each event and skips the call when none is set.
 */
package com.galdetix.pushlibrary.interfaces;

import android.content.Context;

import com.galdetix.pushlibrary.entity.CmdMessageData;
import com.galdetix.pushlibrary.entity.CustomMessageData;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.entity.PushOperationResult;

/**
 * 推送回调接口
 * <p>
 * Tip: 得到回调后如需执行耗时操作，请切换到子线程。
 */
public interface IPushMessageListener {

    /**
     * 获取极光注册的注册id
     */
    void onRegister(Context context, String registrationId);

    /**
     * 综合接口回调
     */
    void onCommandResult(Context context, CmdMessageData cmdMessage);

    /**
     * Receives the connection state to the push server each time JPush reports a change, passed
     * through unchanged.
     */
    void onConnected(Context context, boolean connected);

    /**
     * 极光透传消息
     */
    void onMessage(Context context, CustomMessageData customMessage);

    /**
     * 推送通知消息到达
     */
    void onNotifyMessageArrived(Context context, MNotificationMessage notificationMessage);

    /**
     * Called when a shown notification is removed, with the same converted data type as arrival.
     */
    void onNotifyMessageDismiss(Context context, MNotificationMessage notificationMessage);

    /**
     * 推送通知消息点击
     */
    void onNotifyMessageOpened(Context context, MNotificationMessage notificationMessage);

    /**
     * 标签操作结果的回调
     */
    void onTagOperatorResult(Context context, PushOperationResult jPushMessage);

    /**
     * 标签检查操作结果的回调
     */
    void onCheckTagOperatorResult(Context context, PushOperationResult jPushMessage);

    /**
     * 别名操作结果的回调
     */
    void onAliasOperatorResult(Context context, PushOperationResult jPushMessage);
}
