// Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface), not on Maven
// Central. No push connection is made: the registration id stays empty unless set with
// setRegistrationID (stand-in only), the stopped state and settings are only remembered, and
// tag/alias operations are not answered (the real SDK answers them asynchronously through
// JPushMessageReceiver).
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static volatile boolean debugMode;
    private static volatile boolean stopped;
    private static volatile boolean initialized;
    private static volatile String registrationId = "";
    private static volatile String channel;
    private static volatile int latestNotificationNumber = 5;

    /**
     * Only sets a flag here, while the real JPush init starts the SDK and its connection to the
     * push service.
     */
    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /** Stand-in only: sets the id getRegistrationID returns (null becomes ""). */
    public static void setRegistrationID(String id) {
        registrationId = id == null ? "" : id;
    }

    public static void setChannel(Context context, String ch) {
        channel = ch;
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager nm = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
    }

    /**
     * Only stored here, while in the real SDK this caps how many of the newest JPush notifications
     * stay shown.
     */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
    }

    public static void cleanTags(Context context, int sequence) {
    }

    public static void getAllTags(Context context, int sequence) {
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void getAlias(Context context, int sequence) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
