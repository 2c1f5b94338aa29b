/*
 * A started service that registers a clipboard listener in onCreate and removes it in onDestroy,
 * so the clipboard is watched only while the service exists. Each change goes through
 * onClipChanged, which asks ClipboardUtil for an address not seen before and skips it when the
 * browser is in front. Otherwise it posts one notification whose tap starts BrowserActivity with
 * the address as the intent data. START_STICKY asks the system to recreate the service after it is
 * killed, and onBind returns null, so the service cannot be bound.
 */
package com.veltetor.clipboard;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.veltetor.base.util.NotificationBuilders;
import com.veltetor.utils.AppHelper;
import com.veltetor.utils.ClipboardUtil;

/**
 * Watches the clipboard while the browser runs. When a new web address is copied in another app,
 * a notification offers to open it; tapping it brings the browser to the front with the address
 * (action "action_clipboard_top", as {@link ClipboardUtil#openUrlOnTop(String)} sends it).
 * Addresses copied inside the browser are not offered.
 */
public class MonitorService extends Service {

    /**
     * Preference key under which ClipboardUtil keeps the last address it returned.
     */
    static final String PREF_LAST_URL = "clipboard_monitor_last_url";
    static final String CHANNEL_ID = "clipboard_monitor";
    /**
     * Serves as both the notification id and the pending intent request code, so each new address
     * replaces the earlier notification.
     */
    static final int NOTIFICATION_ID = 0x2345;

    private ClipboardManager clipboardManager;

    private final ClipboardManager.OnPrimaryClipChangedListener listener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    onClipChanged();
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(listener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    void onClipChanged() {
        // getNewClipboardUrl remembers what it returns, so the same address is offered only once.
        String url = ClipboardUtil.getNewClipboardUrl(this, PREF_LAST_URL);
        // No notification is posted while the browser is in front; the address was already
        // recorded by the call above, so it is not offered later either.
        if (TextUtils.isEmpty(url) || AppHelper.isBrowserOnTop()) {
            return;
        }
        Intent open = new Intent();
        open.setClassName(this, "com.veltetor.BrowserActivity");
        open.setAction("action_clipboard_top");
        open.putExtra("copyOutUrlTop", true);
        open.putExtra("copyOutUrlSource", false);
        // NEW_TASK is required because the activity is started from a non-activity context.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.setData(Uri.parse(url));
        // UPDATE_CURRENT makes the pending intent carry this address even when one with the same
        // request code is still pending; FLAG_IMMUTABLE exists only from Android 6.0, hence the
        // version check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(this, NOTIFICATION_ID, open, flags);
        NotificationCompat.Builder builder = NotificationBuilders.create(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("打开复制的网址")
                .setContentText(url)
                .setAutoCancel(true)
                .setContentIntent(pending);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(listener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
