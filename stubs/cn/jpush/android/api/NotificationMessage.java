// Stand-in for the JPush Android client (cn.jpush.android.api.NotificationMessage), not on Maven
// Central. A notification as delivered to JPushMessageReceiver.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
    public String appkey;
    public String msgId;
    public String appId;
    public int notificationId;
    public String notificationContent;
    public String notificationTitle;
    public String notificationExtras;
    public int notificationAlertType;
    public int notificationStyle;
    public int notificationBuilderId;
    public String notificationBigText;
    public String notificationBigPicPath;
    public String notificationInbox;
    public int notificationPriority;
    public String notificationCategory;
    public String notificationSmallIcon;
    public String notificationLargeIcon;
    public String notificationChannelId;
    public String developerArg0;
    public byte platform;
    public int notificationType;

    @Override
    public String toString() {
        return "NotificationMessage{notificationId=" + notificationId + ", msgId='" + msgId + "', appkey='" + appkey
                + "', appId='" + appId + "', notificationContent='" + notificationContent
                + "', notificationTitle='" + notificationTitle + "', notificationExtras='" + notificationExtras + "'}";
    }
}
