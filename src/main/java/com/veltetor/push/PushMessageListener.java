/*
 * Receives callbacks from the push library and routes message payloads into the app; most
 * callbacks only null-check and log. Pass-through messages and opened notifications carry JSON in
 * an extra field, and that JSON's pushContent string holds a second JSON document. For
 * pass-through messages the inner document is parsed into PushContent and sent, based on
 * transType, either to PushNotifier, which draws a custom notification, or to DesktopPushSettings.
 * For opened notifications the click is reported first, and then the inner string goes unparsed to
 * PushHelper.onCallbackClick.
 */
package com.veltetor.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.push.settings.DesktopPushSettings;
import com.veltetor.push.model.PushContent;
import com.veltetor.push.model.PushExtraBean;
import com.galdetix.pushlibrary.entity.CmdMessageData;
import com.galdetix.pushlibrary.entity.CustomMessageData;
import com.galdetix.pushlibrary.entity.MNotificationMessage;
import com.galdetix.pushlibrary.entity.PushOperationResult;
import com.galdetix.pushlibrary.interfaces.IPushMessageListener;

public class PushMessageListener implements IPushMessageListener {

    private static final String TAG = "PushMessageListener";

    @Override
    public void onAliasOperatorResult(Context context, PushOperationResult pushOperationResult) {
        if (pushOperationResult == null) {
            return;
        }
        LogUtil.log(TAG, "onAliasOperatorResult:  sequence:"+pushOperationResult.getTagCheckStateResult());
    }

    @Override
    public void onCheckTagOperatorResult(Context context, PushOperationResult pushOperationResult) {
        if (pushOperationResult == null) {
            return;
        }
        LogUtil.log(TAG, "onCheckTagOperatorResult:  isTagCheckStateResult:"+pushOperationResult.getTagCheckStateResult());
    }

    @Override
    public void onCommandResult(Context context, CmdMessageData cmdMessageData) {
        if (cmdMessageData == null) {
            return;
        }
        LogUtil.log(TAG, "onCommandResult:  errorCode:"+cmdMessageData.errorCode+"  msg:"+cmdMessageData.msg);
        TJUtils.trackEvent(new String[]{});
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        LogUtil.log(TAG, "onConnected:  isConnected:"+isConnected);
    }

    @Override
    public void onMessage(Context context, CustomMessageData customMessageData) {
        if (customMessageData == null) {
            // Logging happens before the null check, so an empty delivery still leaves a log
            // entry.
            LogUtil.log(TAG, "onMessage: mCustomMessage:null");
        } else {
            LogUtil.log(TAG, "onMessage: appId:"+customMessageData.appId+"  message:"+customMessageData.message+"  title:"+customMessageData.title+"  extra:"+customMessageData.extra);
        }
        if (context == null || customMessageData == null) {
            return;
        }
        final String extra = customMessageData.extra;
        // An empty extra means there is no payload to route, so the message is only logged.
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        PushExtraBean pushExtraBean = null;
        try {
            // Parse failures are caught and leave the bean null, so malformed extras are dropped
            // by the next check instead of failing the callback.
            pushExtraBean = JSON.parseObject(extra, PushExtraBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushExtraBean == null) {
            return;
        }
        // pushContent is itself a JSON string, which is parsed in a second step below.
        final String pushContentStr = pushExtraBean.pushContent;
        if (TextUtils.isEmpty(pushContentStr)) {
            return;
        }
        PushContent pushContent = null;
        try {
            pushContent = JSON.parseObject(pushContentStr, PushContent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushContent != null) {
            // transType 0 goes to PushNotifier; any other value, including unknown ones, goes to
            // DesktopPushSettings. Both receive the application context rather than the callback's
            // context.
            if (pushContent.transType == 0) {
                //透传，自定义消息
                PushNotifier.getInstance().showPush(context.getApplicationContext(), pushContent);
            } else {
                //透传，桌面消息
                DesktopPushSettings.getInstance(context.getApplicationContext()).handlePush(pushContent);
            }
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, MNotificationMessage mNotificationMessage) {
        if (mNotificationMessage == null) {
            return;
        }
        LogUtil.log(TAG, "onNotifyMessageArrived: appId:"+mNotificationMessage.appId+"  notificationId:"+mNotificationMessage.notificationId+"  notificationContent:"+mNotificationMessage.notificationContent+"  notificationTitle:"+mNotificationMessage.notificationTitle+"  notificationExtras:"+mNotificationMessage.notificationExtras);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, MNotificationMessage mNotificationMessage) {
        if (mNotificationMessage == null) {
            return;
        }
        LogUtil.log(TAG, "onNotifyMessageDismiss: appId:"+mNotificationMessage.appId+"  notificationId:"+mNotificationMessage.notificationId+"  notificationContent:"+mNotificationMessage.notificationContent+"  notificationTitle:"+mNotificationMessage.notificationTitle+"  notificationExtras:"+mNotificationMessage.notificationExtras);
    }

    @Override
    public void onNotifyMessageOpened(Context context, MNotificationMessage mNotificationMessage) {
        // Unlike the arrival and dismiss callbacks, this one also needs a context, because the
        // click handler is given its application context.
        if (context == null || mNotificationMessage == null) {
            return;
        }
        LogUtil.log(TAG, "onNotifyMessageOpened: appId:"+mNotificationMessage.appId+"  notificationId:"+mNotificationMessage.notificationId+"  notificationContent:"+mNotificationMessage.notificationContent+"  notificationTitle:"+mNotificationMessage.notificationTitle+"  notificationExtras:"+mNotificationMessage.notificationExtras);
        TJUtils.trackEvent(new String[]{});
        TJUtils.trackEvent(new String[]{});
        // The click is reported by message id before any payload parsing, so it is counted even
        // when the extras are empty or malformed.
        if (PushHelper.getIPushEvent() != null) {
            PushHelper.getIPushEvent().sendNotificationClickEvent(mNotificationMessage.msgId);
        }
        final String extra = mNotificationMessage.notificationExtras;
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        PushExtraBean pushExtraBean = null;
        try {
            pushExtraBean = JSON.parseObject(extra, PushExtraBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushExtraBean == null) {
            return;
        }
        final String pushContentStr = pushExtraBean.pushContent;
        // The inner content string is handed on unparsed, unlike in onMessage, which parses it
        // here.
        if (!TextUtils.isEmpty(pushContentStr)) {
            PushHelper.onCallbackClick(context.getApplicationContext(), pushContentStr);
        }
    }

    @Override
    public void onRegister(Context context, String s) {
        LogUtil.log(TAG, "onRegister:  registrationId:"+s);
        PushHelper.savePushRegId(context, s);
    }

    @Override
    public void onTagOperatorResult(Context context, PushOperationResult pushOperationResult) {
        if (pushOperationResult == null) {
            return;
        }
        LogUtil.log(TAG, "onTagOperatorResult:  sequence:"+pushOperationResult.getSequence());
    }
}
