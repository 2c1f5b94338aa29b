/*
 * Reports push display and click statistics, one event per call, with the push id as its value.
 */
package com.veltetor.push;

import android.text.TextUtils;

import com.veltetor.base.statistics.TJUtils;
import com.veltetor.compats.IPushEvent;

/**
 * 推送事件的处理：通知展示和点击各记一次统计事件，事件名后接推送内容的 id。
 */
class PushEventHandler implements IPushEvent {

    @Override
    public void sendDisplayEvent(String pushId) {
        // A null or empty id is sent as an empty string rather than null.
        TJUtils.trackEvent("push_display_", TextUtils.isEmpty(pushId) ? "" : pushId);
    }

    @Override
    public void sendNotificationClickEvent(String msgId) {
        TJUtils.trackEvent("push_click_", TextUtils.isEmpty(msgId) ? "" : msgId);
    }
}
