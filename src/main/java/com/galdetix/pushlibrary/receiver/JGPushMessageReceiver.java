/*
 * Receives JPush events as a JPushMessageReceiver subclass and relays them. Most events are
 * logged, converted into the library's own types and passed to the listener that PushManager2
 * holds. Arrival, dismissal and pass-through messages also record a statistics event against the
 * application kept by PushManager2. Opened notifications are not sent to the listener; they are
 * wrapped in a Bundle and start MPushActivity. Registration additionally submits statistics when a
 * uid is available. Each handler looks up the listener afresh, so a listener set or replaced after
 * start-up takes effect from the next event.
 */
package com.galdetix.pushlibrary.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.galdetix.pushlibrary.core.PushManager2;
import com.galdetix.pushlibrary.core.StatisticSubmitter;
import com.galdetix.pushlibrary.entity.CmdMessageData;
import com.galdetix.pushlibrary.entity.CustomMessageData;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.entity.PushOperationResult;
import com.galdetix.pushlibrary.interfaces.IPushMessageListener;
import com.galdetix.pushlibrary.statistics.PushStatistics;
import com.galdetix.pushlibrary.ui.MPushActivity;
import com.galdetix.pushlibrary.util.PushLog;
import com.pelvivia.WlbInfoUtils;

/**
 * 推送信息回调器，将通知点击事件等推送到UI接收器用于消息跳转
 */
public class JGPushMessageReceiver extends JPushMessageReceiver {

    /**
     * 接收到推送下来的通知
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // The event is recorded before the null check, so it is counted even when message is null.
        // It uses PushManager2's application rather than the given context.
        PushStatistics.recordEvent(PushManager2.getInstance().getApplication(), "push_sdk_notify_message_arrive");
        if (message != null) {
            PushLog.debug("onNotifyMessageArrived:" + message.toString());
        }
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();

        if (messageListener != null) {
            messageListener.onNotifyMessageArrived(context, MNotificationMessage.buildMNotificationMessage(message));
        }
    }

    /**
     * 推送下来的通知被清除
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        PushStatistics.recordEvent(PushManager2.getInstance().getApplication(), "push_sdk_notify_message_dismiss");
        if (message != null) {
            PushLog.debug("onNotifyMessageDismiss:" + message.toString());
        }
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onNotifyMessageDismiss(context, MNotificationMessage.buildMNotificationMessage(message));
        }
    }

    /**
     * 用户点击打开了通知
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // Unlike arrival and dismissal, opening records no statistics event and does not call the
        // listener. MPushActivity receives the converted message instead.
        if (message != null) {
            PushLog.debug("onNotifyMessageOpened:" + message.toString());
        }
        Bundle bundle = new Bundle();

        // MPushActivity must read the message under this same key; changing the key on only one
        // side loses the message.
        bundle.putSerializable("m_push_activity_message",
                MNotificationMessage.buildMNotificationMessage(message));

        MPushActivity.startMPushActivity(context, bundle);
    }

    /**
     * 用户收到到RegistrationID
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        PushLog.debug("onRegister  registrationId:" + registrationId);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();

        if (messageListener != null) {
            messageListener.onRegister(context, registrationId);
        }
        // The listener is told first. Statistics are then submitted only when context is non-null
        // and WlbInfoUtils returns a non-empty uid, with an empty default, so without a stored uid
        // nothing is sent.
        if (context != null && !TextUtils.isEmpty(WlbInfoUtils.getWlbUid(context, ""))) {
            PushLog.debug("JGPushMessageReceiver onRegister PushStatisticSubmit submit");
            StatisticSubmitter.getInstance().submit(false);
        }
    }

    /**
     * 设置标签回调
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage message) {
        // super runs first, so the base JPush handling happens before the app sees the result. The
        // result carries the sequence given to the matching JPushApiAdapter call.
        super.onTagOperatorResult(context, message);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onTagOperatorResult(context, PushOperationResult.fromJPushMessage(message));
        }
    }

    /**
     * 检测标签回调
     */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        super.onCheckTagOperatorResult(context, message);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onCheckTagOperatorResult(context, PushOperationResult.fromJPushMessage(message));
        }

    }

    /**
     * 设置别名回调
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {

        super.onAliasOperatorResult(context, message);
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onAliasOperatorResult(context, PushOperationResult.fromJPushMessage(message));
        }

    }

    /**
     * 极光透传消息
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Like notification arrival, the event is counted before the null check.
        PushStatistics.recordEvent(PushManager2.getInstance().getApplication(), "push_sdk_message_receive");
        if (customMessage != null) {
            PushLog.debug("onMessage:" + customMessage.toString());
        }
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onMessage(context, CustomMessageData.fromCustomMessage(customMessage));
        }
    }

    /**
     * 综合接口回调
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        // Commands record no statistics event; they are only logged and relayed.
        if (cmdMessage != null) {
            PushLog.debug("onCommandResult:" + cmdMessage.toString());
        }
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onCommandResult(context, CmdMessageData.fromCmdMessage(cmdMessage));
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        //连接状态变化时打印日志
        PushLog.debug("onConnected  isConnected:" + isConnected);

        // The connection flag goes to the listener as is, with no conversion.
        IPushMessageListener messageListener = PushManager2.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onConnected(context, isConnected);
        }
    }

}
