/*
 * Keeps one lazily created instance that the download threads and the service share. It holds the
 * slot counters, a single OkHttpClient, the thread last registered for each download id, and
 * helpers that post or remove a notification under the download id. registerThread counts a slot,
 * records the thread and starts it. removeTask only drops the map entry and the notification.
 * deleteDownload also aborts a thread that is still alive and deletes the database row. notify and
 * cancelNotification both narrow the id to int, so they address the same notification.
 */
package com.veltetor.downloadprovider.downloads;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.DownloadDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * Process-wide state shared by DownloadInfo, DownloadService and the download list: the counters
 * of running tasks, the HTTP client the download threads use, the status-bar notifications and the
 * removal of in-memory tasks.
 */
public class DownloadManagerProxy {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object, never a half-built one.
     */
    private static volatile DownloadManagerProxy instance;

    /**
     * Tasks that hold one of the (at most three) download slots; a thread takes a slot when it is
     * registered and DownloadService gives it back when the task stops.
     */
    public final AtomicInteger activeCount = new AtomicInteger(0);

    /**
     * How many download threads were started for downloads shown to the user (flag not -11).
     */
    public final AtomicInteger threadCount = new AtomicInteger(0);

    private OkHttpClient client;

    /**
     * The last thread registered for each download id.
     */
    private final Map<Long, DownloadThread> threads = new ConcurrentHashMap<Long, DownloadThread>();

    private DownloadManagerProxy() {
    }

    public static DownloadManagerProxy getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (DownloadManagerProxy.class) {
                if (instance == null) {
                    instance = new DownloadManagerProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent download threads build one client and then share it: 30 s
     * connect timeout, 60 s read timeout, redirects followed.
     */
    synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .build();
        }
        return client;
    }

    /**
     * Takes a download slot for the thread and starts it.
     */
    public void registerThread(DownloadThread thread) {
        if (thread == null) {
            return;
        }
        // The slot is counted and the thread recorded before start(), so code running on the new
        // thread already finds both.
        activeCount.incrementAndGet();
        // A second thread registered for the same id replaces the earlier entry; from then on
        // removeTask and deleteDownload only reach the newer thread.
        threads.put(thread.getDownloadId(), thread);
        thread.start();
    }

    private NotificationManager getNotificationManager() {
        Context context = CompatBrowser.getApplication();
        // Before the application context is available, notify and cancelNotification do nothing.
        if (context == null) {
            return null;
        }
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify(long downloadId, Notification notification) {
        NotificationManager manager = getNotificationManager();
        if (manager == null || notification == null) {
            return;
        }
        try {
            // Any exception from posting is logged and dropped, so a notification failure never
            // reaches the download code.
            manager.notify((int) downloadId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelNotification(long downloadId) {
        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            manager.cancel((int) downloadId);
        }
    }

    /**
     * Forgets the thread kept for this download and removes its notification. The download itself
     * is left to DownloadService.
     */
    public void removeTask(long id) {
        threads.remove(id);
        cancelNotification(id);
    }

    /**
     * Removes the download for good: a thread still running for it is stopped without reporting
     * back, and its notification and row are removed.
     */
    public void deleteDownload(long id) {
        // remove() both forgets the entry and hands back the thread, so it can be stopped.
        // abortDownload makes the thread end without sending any message, and the row is deleted
        // afterwards.
        DownloadThread thread = threads.remove(id);
        if (thread != null && thread.isAlive()) {
            thread.abortDownload();
        }
        cancelNotification(id);
        DownloadDatabase.getInstance().deleteDownload(id);
    }
}
