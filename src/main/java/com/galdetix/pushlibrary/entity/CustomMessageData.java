/*
 * Holds a copy of a JPush CustomMessage, a pass-through message rather than a shown notification.
 * JGPushMessageReceiver.onMessage uses it to give IPushMessageListener a type owned by this
 * library.
 */
package com.galdetix.pushlibrary.entity;

import cn.jpush.android.api.CustomMessage;

public class CustomMessageData {

    public String messageId;

    public String extra;

    public String message;

    public String contentType;

    public String title;

    public String senderId;

    public String appId;

    /**
     * Never returns null: for a null input every field stays null, so listeners must check the
     * fields rather than the object. All seven fields are plain string assignments.
     */
    public static CustomMessageData fromCustomMessage(CustomMessage customMessage){
        CustomMessageData customMessageData = new CustomMessageData();
        if (customMessage != null){
            customMessageData.messageId = customMessage.messageId;
            customMessageData.extra = customMessage.extra;
            customMessageData.message = customMessage.message;
            customMessageData.contentType = customMessage.contentType;
            customMessageData.title = customMessage.title;
            customMessageData.senderId = customMessage.senderId;
            customMessageData.appId = customMessage.appId;
        }

        return customMessageData;
    }

    /**
     * Prints each field in quotes, so a null field shows as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "MCustomMessage{" +
                "messageId='" + messageId + '\'' +
                ", extra='" + extra + '\'' +
                ", message='" + message + '\'' +
                ", contentType='" + contentType + '\'' +
                ", title='" + title + '\'' +
                ", senderId='" + senderId + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }
}
