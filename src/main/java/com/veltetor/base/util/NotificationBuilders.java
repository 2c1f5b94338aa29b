/*
 * Returns a NotificationCompat.Builder for a channel id after making sure, on Android 8.0 and
 * later, that the channel exists. create is the only way in, and createBuilder forwards to it.
 */
package com.veltetor.base.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 创建通知 Builder。Android 8.0 及以上通知必须属于某个渠道，这里在创建 Builder 前确保渠道已存在，
 * 渠道名使用应用名。
 */
public class NotificationBuilders {

    public static NotificationCompat.Builder create(Context context, String channelId) {
        // On Android 8.0 and later the channel must exist before notifications built here are
        // posted, so it is created first.
        ensureChannel(context, channelId);
        return new NotificationCompat.Builder(context, channelId);
    }

    /**
     * 同 {@link #create(Context, String)}
     */
    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        return create(context, channelId);
    }

    private static void ensureChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing channel is left untouched, so its name and importance are set only when it
        // is first created.
        if (manager == null || manager.getNotificationChannel(channelId) != null) {
            return;
        }
        CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // The channel uses default importance and takes its name from the app label.
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
        manager.createNotificationChannel(channel);
    }
}
