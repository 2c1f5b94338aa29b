/*
 * Holds six fields of a JPush message, namely ids, title, content and extras, in public fields
 * that the static factory fills and toString prints.
 */
package com.galdetix.pushlibrary.entity;

import java.io.Serializable;

import cn.jpush.android.api.NotificationMessage;

/**
 * Field-for-field copy of a JPush NotificationMessage, so listeners get no JPush type. It is
 * Serializable because the receiver hands it to MPushActivity inside a Bundle.
 */
public class MNotificationMessage implements Serializable {

    public String msgId;

    /**
     * An int, so it reads 0 when built from a null message, while the string fields stay null.
     */
    public int notificationId;

    public String appId;

    public String notificationContent;

    public String notificationTitle;

    /**
     * Kept as the raw string JPush delivers; nothing here parses it.
     */
    public String notificationExtras;

    /**
     * Never returns null. A null input yields an object whose fields are all empty.
     */
    public static MNotificationMessage buildMNotificationMessage(NotificationMessage message) {
        MNotificationMessage mMessage = new MNotificationMessage();
        if (message != null) {
            mMessage.msgId = message.msgId;
            mMessage.notificationId = message.notificationId;
            mMessage.appId = message.appId;
            mMessage.notificationContent = message.notificationContent;
            mMessage.notificationTitle = message.notificationTitle;
            mMessage.notificationExtras = message.notificationExtras;
        }
        return mMessage;
    }

    @Override
    public String toString() {
        // Strings are printed inside quotes, so a null field shows as null between them.
        return "MNotificationMessage{" +
                "msgId='" + msgId + '\'' +
                ", notificationId=" + notificationId +
                ", appId='" + appId + '\'' +
                ", notificationContent='" + notificationContent + '\'' +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", notificationExtras='" + notificationExtras + '\'' +
                '}';
    }
}
