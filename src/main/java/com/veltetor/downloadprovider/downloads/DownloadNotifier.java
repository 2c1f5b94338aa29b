/*
 * Turns download state updates into status-bar notifications, one per download id, through a
 * single shared instance. Each synchronized entry point takes a DownloadInfo, finds or creates a
 * NotificationTask, sets its status code (0 error, 1 success, 2 preparing, 3 pending, 4 queued)
 * and its changed flag, then calls refreshNotification. That method picks the texts and click
 * target for the status. It then either posts through postNotification, which reuses the
 * Notification cached for that id, or drops the cached entry and cancels the notification through
 * DownloadManagerProxy. onDownloadFinished handles finished .apk files on its own, starting
 * installation and cancelling their notification.
 */
package com.veltetor.downloadprovider.downloads;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RemoteViews;

import com.veltetor.R;
import com.veltetor.base.util.NotificationBuilders;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.download.ui.DownLoadPagerActivity;
import com.veltetor.download.ui.DownloadItemUtils;
import com.veltetor.utils.NotificationHelper;
import com.galdetix.magician.api.RCompat;

import java.util.HashMap;

/**
 * The tasks and notifications maps share the download id as key and are cleared together. A cached
 * Notification left behind would be mutated and re-posted by postNotification instead of being
 * built fresh.
 */
public class DownloadNotifier {
    /**
     * Fallback text color, used whenever the matching NotificationHelper status-bar color is 0.
     */
    private int grayColor;
    private Context context;
    /**
     * Only onDownloadChanged inserts here. Entries leave when a download becomes preparing or
     * queued, or when onDownloadChanged sees a status of 200 or above.
     */
    private HashMap<Long, NotificationTask> tasks;
    /**
     * Holds the last posted Notification per id. While an entry exists, postNotification edits it
     * in place, so removing it forces a newly built Notification on the next post.
     */
    private HashMap<Long, Notification> notifications;
    /**
     * volatile lets the double-checked locking in getInstance work, so no thread can see a
     * reference to a half-built instance.
     */
    private volatile static DownloadNotifier instance;
    /**
     * Created on the first post and shared by every download. Values set on it persist between
     * builds, so each build sets the icon, content, intent, time and alert-once again.
     */
    NotificationCompat.Builder notificationBuilder;

    private DownloadNotifier(){
        grayColor = Color.parseColor("#acacac");
        context = CompatBrowser.getApplication();
        tasks = new HashMap<>();
        notifications = new HashMap<>();
        // Both colors at 0 is taken to mean nothing was loaded yet. If either is already set,
        // loading is skipped, and applyTextColors uses gray for whichever one is still 0.
        if (NotificationHelper.textColorOnStatusbar == 0 && NotificationHelper.titleColorOnStatusbar == 0){
            NotificationHelper.loadStatusBarColors(context);
        }
    }


    public static DownloadNotifier getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DownloadNotifier.class) {
                if (instance == null) {
                    instance = new DownloadNotifier();
                }
            }
        }
        return instance;
    }

    // Same as refreshNotification, but resource ids are resolved in the host app
    private void refreshNotificationHost(NotificationTask task) {
        // Same gates as refreshNotification: a stale or unchanged success returns early, and so
        // does an unchanged error, preparing or queued status.
        if (task == null || (task.status == 1 && (!task.changed || System.currentTimeMillis() - task.updateTime >= 30000 * 6))) {
            return;
        }

        if ((task.status == 4 || task.status == 2 || task.status == 0) && !task.changed) {
            return;
        }

        switch (task.status) {
            case 0://已失败
                // Removing the cached entry makes postNotificationHost build a new Notification
                // rather than edit the ongoing one.
                notifications.remove(task.taskId);
                RemoteViews notiContent = new RemoteViews(context.getPackageName(),
                        RCompat.getHostIdentifier(context,R.layout.hot_status_bar_ongoing_event_progress_bar));

                notiContent.setTextViewText(RCompat.getHostIdentifier(context,R.id.hot_paused_text),
                        ResourceUtils.getString(CompatBrowser.getApplication(), R.string.download_fail));

                notiContent.setViewVisibility(RCompat.getHostIdentifier(context,R.id.hot_paused_text), View.VISIBLE);
                notiContent.setViewVisibility(RCompat.getHostIdentifier(context,R.id.hot_loadifo), View.INVISIBLE);
                PendingIntent pendingIntent = createDetailIntent(task.taskId);
                applyTextColorsHost(notiContent);
                postNotificationHost(notiContent,Notification.FLAG_AUTO_CANCEL,pendingIntent,task.taskId);
                break;
            case 1://已完成
                notifications.remove(task.taskId);
                notiContent = new RemoteViews(context.getPackageName(),
                        RCompat.getHostIdentifier(context,R.layout.hot_status_bar_ongoing_event_progress_bar));

                notiContent.setProgressBar(RCompat.getHostIdentifier(context,R.id.hot_progress_bar),
                        (int) task.totalBytes, (int) task.downloadedBytes, false);
                notiContent.setTextViewText(RCompat.getHostIdentifier(context,R.id.hot_loadifo),
                        task.sizeText);
                notiContent.setTextViewText(RCompat.getHostIdentifier(context,R.id.hot_paused_text),
                        ResourceUtils.getString(CompatBrowser.getApplication(), R.string.hot_download_success));
                notiContent.setTextViewText(RCompat.getHostIdentifier(context,R.id.hot_title),task.title);
                applyTextColorsHost(notiContent);
                // An .apk with a known local path opens the file itself; anything else opens the
                // download list. The title is never null here, because copyFrom fills empty
                // titles.
                if (task.title.endsWith(".apk") && !TextUtils.isEmpty(task.localUri)) {
                    pendingIntent = createViewIntent(task.taskId, task.localUri, task.mimeType);
                } else {
                    pendingIntent = createDetailIntent(task.taskId);
                }

                if (pendingIntent != null) {
                    postNotificationHost(notiContent,Notification.FLAG_AUTO_CANCEL, pendingIntent, task.taskId);
                }
                break;
            case 2:
                tasks.remove(task.taskId);
                notifications.remove(task.taskId);
                DownloadManagerProxy.getInstance().cancelNotification(task.taskId.longValue());
                break;
            case 3:
                if(ScreenUtil.isNotificationEnabled(CompatBrowser.getApplication())) {
                    // Here only the first post or a change of status rebuilds the view. Otherwise
                    // the cached notification's own content view is taken and only time left,
                    // progress and size are written onto it.
                    if (task.changed || !notifications.containsKey(task.taskId)) {
                        DownloadManagerProxy.getInstance().cancelNotification(task.taskId.longValue());

                        notiContent = new RemoteViews(context.getPackageName(),
                                RCompat.getHostIdentifier(context,R.layout.hot_status_bar_ongoing_event_progress_bar));
                        notiContent.setViewVisibility(RCompat.getHostIdentifier(context,R.id.hot_paused_text), View.VISIBLE);
                        notiContent.setTextViewText(RCompat.getHostIdentifier(context,R.id.hot_paused_text),
                                DownloadItemUtils.formatTimeLeft(task.timeLeft));

                        notiContent.setViewVisibility(RCompat.getHostIdentifier(context,R.id.hot_loadifo), View.VISIBLE);
                        notiContent.setTextViewText(RCompat.getHostIdentifier(context,R.id.hot_title),task.title);
                        notiContent.setTextViewText(RCompat.getHostIdentifier(context,R.id.hot_paused_text),
                                DownloadItemUtils.formatTimeLeft(task.timeLeft));

                        notiContent.setProgressBar(RCompat.getHostIdentifier(context,R.id.hot_progress_bar),
                                (int) task.totalBytes, (int) task.downloadedBytes, false);
                        notiContent.setTextViewText(RCompat.getHostIdentifier(context,R.id.hot_loadifo),
                                task.sizeText);
                        applyTextColorsHost(notiContent);
                    } else {
                        Notification n = notifications.get(task.taskId);
                        notiContent = n.contentView;
                        notiContent.setTextViewText(RCompat.getHostIdentifier(context,R.id.hot_paused_text),
                                DownloadItemUtils.formatTimeLeft(task.timeLeft));

                        notiContent.setProgressBar(RCompat.getHostIdentifier(context,R.id.hot_progress_bar),
                                (int) task.totalBytes, (int) task.downloadedBytes, false);
                        notiContent.setTextViewText(RCompat.getHostIdentifier(context,R.id.hot_loadifo),
                                task.sizeText);
                    }

                    pendingIntent = createDetailIntent(task.taskId);

                    // Assigning FLAG_ONGOING_EVENT replaces every other flag, so a running
                    // download cannot be swiped away.
                    postNotificationHost(notiContent,Notification.FLAG_ONGOING_EVENT, pendingIntent, task.taskId);
                }
                else
                {
                    if(notifications.containsKey(task.taskId)){
                        notifications.remove(task.taskId);
                        DownloadManagerProxy.getInstance().cancelNotification(task.taskId.longValue());
                    }
                }
                break;
            case 4: //排队
                tasks.remove(task.taskId);
                notifications.remove(task.taskId);
                DownloadManagerProxy.getInstance().cancelNotification(task.taskId.longValue());
                break;
        }
    }

    /**
     * Status 192 is the one buildTask turns into task status 3, the only status that redraws on
     * every update.
     */
    private boolean isPending(DownloadInfo downloadInfo) {
        return downloadInfo != null && downloadInfo.status == 192;
    }

    private boolean isSuccess(DownloadInfo downloadInfo) {
        // The upper bound is exclusive, so 200 through 399 count as success.
        return downloadInfo != null && downloadInfo.status >= 200 && downloadInfo.status < 400;
    }

    /**
     * Status 190 is the one buildTask turns into task status 4, which removes the notification.
     */
    private boolean isQueued(DownloadInfo downloadInfo) {
        return downloadInfo != null && downloadInfo.status == 190;
    }


    /**
     * Returns the tracked task updated in place, or a new one that is not yet stored;
     * onDownloadChanged inserts it. changed compares the old status before it is overwritten. A
     * new task starts at 0, so a new download mapped to error gets changed false and is never
     * shown. For example, status 191 falls to the last branch, gives 0 != 0, which is false, and
     * refreshNotification returns.
     */
    private NotificationTask buildTask(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }

        NotificationTask task = null;

        if (tasks.containsKey(downloadInfo.id)) {
            task = tasks.get(downloadInfo.id);
            task.copyFrom(context, downloadInfo);
        } else {
            task = new NotificationTask();
            task.taskId = downloadInfo.id;
            task.copyFrom(context, downloadInfo);
        }

        if (isSuccess(downloadInfo)){
            task.changed = task.status != 1;
            task.status = 1; //Success
            // For success, the size text is just the total size, replacing the downloaded/total
            // text that copyFrom produced.
            task.sizeText = Formatter.formatFileSize(context, task.totalBytes);
        } else if (isPreparing(downloadInfo.status)){
            task.changed = task.status != 2;
            task.status = 2; //Preparing
        } else if (isQueued(downloadInfo)){
            task.changed = task.status != 4;
            task.status = 4; //Queued
        } else if (isPending(downloadInfo)){
            task.changed = task.status != 3;
            task.status = 3; //Pending
        } else if (400 <= downloadInfo.status){
            task.changed = task.status != 0;
            task.status = 0; //Error
        } else {
            task.changed = task.status != 0;
            task.status = 0; //Error
        }

        return task;
    }

    /**
     * The task is updated but not stored in tasks. A download seen only here therefore gets a new
     * task on every call.
     */
    synchronized void onDownloadFailed(DownloadInfo downloadInfo){

        if (downloadInfo == null){
            return;
        }

        NotificationTask task = null;
        if (tasks.containsKey(downloadInfo.id)) {
            task = tasks.get(downloadInfo.id);
        } else {
            task = new NotificationTask();
            task.taskId = downloadInfo.id;
        }

        if (task == null) {
            return;
        }

        task.copyFrom(context, downloadInfo);
        // A new task already holds 0, the error code. Without the containsKey test, a first
        // failure would count as unchanged and refreshNotification would skip it.
        task.changed = !tasks.containsKey(downloadInfo.id) || task.status != 0;
        task.status = 0; //Error
        refreshNotification(task);
    }

    /**
     * Marks the task as success and posts it. refreshNotification still drops it if the download's
     * updateTime is three minutes old or more.
     */
    synchronized void onDownloadComplete(DownloadInfo downloadInfo) {
        if (downloadInfo == null){
            return;
        }

        NotificationTask task = null;
        if (tasks.containsKey(downloadInfo.id)) {
            task = tasks.get(downloadInfo.id);
        } else {
            task = new NotificationTask();
            task.taskId = downloadInfo.id;
        }

        if (task == null) {
            return;
        }

        task.copyFrom(context, downloadInfo);
        task.changed = task.status != 1;
        task.status = 1; //Success
        // Unlike buildTask, which uses totalBytes, this reports the bytes actually downloaded.
        task.sizeText = Formatter.formatFileSize(context, task.downloadedBytes);

        refreshNotification(task);
    }

    private void refreshNotification(NotificationTask task) {
        // A success is shown only on the call that changes the task to success, and only if
        // updateTime is less than 180000 ms (30000 * 6) old. For example, with updateTime 200000
        // ms ago, 200000 >= 180000 and nothing is posted.
        if (task == null || (task.status == 1 && (!task.changed || System.currentTimeMillis() - task.updateTime >= 30000 * 6))) {
            return;
        }

        // Error, preparing and queued are acted on only when the status just changed. Pending (3)
        // always passes, so every progress update redraws.
        if ((task.status == 4 || task.status == 2 || task.status == 0) && !task.changed) {
            return;
        }

        switch (task.status) {
            case 0://已失败
                // Clearing the cache first makes postNotification build a new Notification. It
                // then carries the failure view and auto-cancel instead of the running state.
                notifications.remove(task.taskId);
                RemoteViews notiContent = new RemoteViews(context.getPackageName(), R.layout.hot_status_bar_ongoing_event_progress_bar);
                notiContent.setTextViewText(R.id.hot_paused_text, ResourceUtils.getString(CompatBrowser.getApplication(), R.string.download_fail));
                notiContent.setViewVisibility(R.id.hot_paused_text, View.VISIBLE);
                // The size line is hidden, so only the title and the failure text remain visible.
                notiContent.setViewVisibility(R.id.hot_loadifo, View.INVISIBLE);
                PendingIntent pendingIntent = createDetailIntent(task.taskId);
                applyTextColors(notiContent);
                postNotification(notiContent,Notification.FLAG_AUTO_CANCEL,pendingIntent,task.taskId);
                break;
            case 1://已完成
                notifications.remove(task.taskId);
                notiContent = new RemoteViews(context.getPackageName(), R.layout.hot_status_bar_ongoing_event_progress_bar);
                // Sets the bar to the full downloaded/total ratio, determinate, on the completed
                // view.
                notiContent.setProgressBar(R.id.hot_progress_bar, (int) task.totalBytes, (int) task.downloadedBytes, false);
                notiContent.setTextViewText(R.id.hot_loadifo, task.sizeText);
                notiContent.setTextViewText(R.id.hot_paused_text, ResourceUtils.getString(CompatBrowser.getApplication(), R.string.hot_download_success));
                notiContent.setTextViewText(R.id.hot_title,task.title);
                applyTextColors(notiContent);
                if (task.title.endsWith(".apk") && !TextUtils.isEmpty(task.localUri)) {
                    pendingIntent = createViewIntent(task.taskId, task.localUri, task.mimeType);
                } else {
                    pendingIntent = createDetailIntent(task.taskId);
                }

                // createViewIntent returns null only for a null id, and then nothing is posted.
                if (pendingIntent != null) {
                    postNotification(notiContent,Notification.FLAG_AUTO_CANCEL, pendingIntent, task.taskId);
                }
                break;
            case 2:
                // Preparing drops both the tracked task and the cached Notification and cancels
                // anything shown. The next running update starts from scratch.
                tasks.remove(task.taskId);
                notifications.remove(task.taskId);
                DownloadManagerProxy.getInstance().cancelNotification(task.taskId.longValue());
                break;
            case 3:
                // With app notifications off, nothing is posted. Only a notification this class
                // cached is cleared and cancelled.
                if(ScreenUtil.isNotificationEnabled(CompatBrowser.getApplication())) {
                    // The full view is rebuilt, and the old notification cancelled first, when the
                    // state just became pending or nothing is cached. Otherwise a fresh view is set
                    // on the cached notification without cancelling it, so the view does not grow
                    // on each progress tick.
                    if (task.changed || !notifications.containsKey(task.taskId)) {
                        // Cancelling before the rebuild clears whatever was shown for this id, for
                        // example a notification still on screen from an earlier state.
                        DownloadManagerProxy.getInstance().cancelNotification(task.taskId.longValue());

                        notiContent = new RemoteViews(context.getPackageName(), R.layout.hot_status_bar_ongoing_event_progress_bar);
                        notiContent.setViewVisibility(R.id.hot_paused_text, View.VISIBLE);
                        notiContent.setTextViewText(R.id.hot_paused_text, DownloadItemUtils.formatTimeLeft(task.timeLeft));
                        notiContent.setViewVisibility(R.id.hot_loadifo, View.VISIBLE);
                        notiContent.setTextViewText(R.id.hot_title,task.title);
                        notiContent.setTextViewText(R.id.hot_paused_text, DownloadItemUtils.formatTimeLeft(task.timeLeft));
                        notiContent.setProgressBar(R.id.hot_progress_bar, (int) task.totalBytes, (int) task.downloadedBytes, false);
                        notiContent.setTextViewText(R.id.hot_loadifo, task.sizeText);
                        applyTextColors(notiContent);
                    } else {
                        notiContent = new RemoteViews(context.getPackageName(), R.layout.hot_status_bar_ongoing_event_progress_bar);
                        notiContent.setViewVisibility(R.id.hot_paused_text, View.VISIBLE);
                        notiContent.setViewVisibility(R.id.hot_loadifo, View.VISIBLE);
                        notiContent.setTextViewText(R.id.hot_title,task.title);
                        applyTextColors(notiContent);
                        notiContent.setTextViewText(R.id.hot_paused_text, DownloadItemUtils.formatTimeLeft(task.timeLeft));
                        notiContent.setProgressBar(R.id.hot_progress_bar, (int) task.totalBytes, (int) task.downloadedBytes, false);
                        notiContent.setTextViewText(R.id.hot_loadifo, task.sizeText);
                    }

                    // Clicking a running download opens the download list, not the file.
                    pendingIntent = createDetailIntent(task.taskId);
                    postNotification(notiContent,Notification.FLAG_ONGOING_EVENT, pendingIntent, task.taskId);
                }
                else
                {
                    if(notifications.containsKey(task.taskId)){
                        notifications.remove(task.taskId);
                        DownloadManagerProxy.getInstance().cancelNotification(task.taskId.longValue());
                    }
                }
                break;
            // Queued gets the same removal as preparing.
            case 4: //排队
                tasks.remove(task.taskId);
                notifications.remove(task.taskId);
                DownloadManagerProxy.getInstance().cancelNotification(task.taskId.longValue());
                break;
        }

    }

    /**
     * A status-bar color of 0 is treated as unknown and replaced by gray. The title takes the
     * title color; the size and status lines take the text color.
     */
    private void applyTextColors(RemoteViews notiContent) {
        if (notiContent == null){
            return;
        }

        if(NotificationHelper.titleColorOnStatusbar == 0){
            notiContent.setTextColor(R.id.hot_title,grayColor);
        } else{
            notiContent.setTextColor(R.id.hot_title, NotificationHelper.titleColorOnStatusbar);
        }


        if(NotificationHelper.textColorOnStatusbar == 0){
            notiContent.setTextColor(R.id.hot_loadifo,grayColor);
            notiContent.setTextColor(R.id.hot_paused_text,grayColor);
        } else{
            notiContent.setTextColor(R.id.hot_loadifo, NotificationHelper.textColorOnStatusbar);
            notiContent.setTextColor(R.id.hot_paused_text, NotificationHelper.textColorOnStatusbar);
        }
    }

    /**
     * Same color choice as applyTextColors, with each view id first mapped through
     * RCompat.getHostIdentifier.
     */
    private void applyTextColorsHost(RemoteViews notiContent) {
        if (notiContent == null){
            return;
        }

        if(NotificationHelper.titleColorOnStatusbar == 0){
            notiContent.setTextColor(RCompat.getHostIdentifier(context,R.id.hot_title),grayColor);
        } else{
            notiContent.setTextColor(RCompat.getHostIdentifier(context,R.id.hot_title), NotificationHelper.titleColorOnStatusbar);
        }


        if(NotificationHelper.textColorOnStatusbar == 0){
            notiContent.setTextColor(RCompat.getHostIdentifier(context,R.id.hot_loadifo),grayColor);
            notiContent.setTextColor(RCompat.getHostIdentifier(context,R.id.hot_paused_text),grayColor);
        } else{
            notiContent.setTextColor(RCompat.getHostIdentifier(context,R.id.hot_loadifo), NotificationHelper.textColorOnStatusbar);
            notiContent.setTextColor(RCompat.getHostIdentifier(context,R.id.hot_paused_text), NotificationHelper.textColorOnStatusbar);
        }

    }

    /**
     * Opens the downloaded file with the given MIME type. FLAG_ACTIVITY_NEW_TASK is required
     * because the start comes from a notification rather than an activity. The download id as
     * request code gives each download its own PendingIntent.
     */
    private PendingIntent createViewIntent(Long downloadId, String localUri, String mimeType) {
        if (downloadId == null) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(localUri), mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),
                downloadId.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Same posting logic as postNotification, except that the small icon id is resolved for the
     * host app.
     */
    private void postNotificationHost(RemoteViews notiContent,int flag,PendingIntent pendingIntent,Long downloadId) {
        Notification notification = notifications.get(downloadId);
        if (notification == null){
            if (notificationBuilder == null){
                notificationBuilder = NotificationBuilders.create(context,"10001");
                notificationBuilder.setOngoing(true);
            }

            notification = notificationBuilder.setSmallIcon(RCompat.getHostIdentifier(context,R.drawable.mipush_small_notification))
                    .setContent(notiContent)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setOnlyAlertOnce(true).build();

            notifications.put(downloadId,notification);
        } else {
            notification.contentView = notiContent;
            notification.contentIntent = pendingIntent;
            notification.icon = RCompat.getHostIdentifier(context, R.drawable.mipush_small_notification);
        }

        notification.flags = flag;
        DownloadManagerProxy.getInstance().notify(downloadId.longValue(),notification);
    }

    /**
     * Every download builds the same Intent, so only the request code keeps their PendingIntents
     * apart. FLAG_UPDATE_CURRENT reuses a matching one, and SINGLE_TOP avoids stacking the list
     * activity when it is already on top.
     */
    private PendingIntent createDetailIntent(long downloadId) {
        Intent intent = new Intent(context, DownLoadPagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, Integer.valueOf(Long.toString(downloadId)), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A new Notification is built only when none is cached for the id. Otherwise the cached one
     * gets the new view, intent and icon, keeping its original when time.
     */
    private void postNotification(RemoteViews notiContent,int flag,PendingIntent pendingIntent,Long downloadId) {
        Notification notification = notifications.get(downloadId);
        if (notification == null){
            if (notificationBuilder == null){
                notificationBuilder = NotificationBuilders.create(context,"10001");
                notificationBuilder.setOngoing(true);
            }

            notification = notificationBuilder.setSmallIcon(R.drawable.mipush_small_notification)
                    .setContent(notiContent)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setOnlyAlertOnce(true).build();

            notifications.put(downloadId,notification);
        } else {
            notification.contentView = notiContent;
            notification.contentIntent = pendingIntent;
            notification.icon = R.drawable.mipush_small_notification;
        }

        // This is an assignment, not an OR. It drops the FLAG_ONGOING_EVENT that setOngoing(true)
        // put in at build time, so notifications posted with FLAG_AUTO_CANCEL can be dismissed.
        notification.flags = flag;
        DownloadManagerProxy.getInstance().notify(downloadId.longValue(),notification);
    }

    /**
     * Entry point for progress updates. It keeps the task map current for running downloads and
     * hands the task to refreshNotification.
     */
    synchronized void onDownloadChanged(DownloadInfo downloadInfo) {
        if (downloadInfo == null){
            return;
        }

        // 如果是图片下载不处理
        if("image/jpeg".equals(downloadInfo.mimeType)){
            return;
        }

        // 完成
        if (downloadInfo.status >= 200){
            tasks.remove(downloadInfo.id);
            notifications.remove(downloadInfo.id);
            return;
        }

        NotificationTask task = buildTask(downloadInfo);
        if (task == null){
            return;
        }

        // buildTask returns the stored object when one exists, so insertion is needed only the
        // first time.
        if (!tasks.containsKey(downloadInfo.id)){
            tasks.put(downloadInfo.id,task);
        }

        refreshNotification(task);
    }

    /**
     * Per-download snapshot of the fields the views need, plus the status code and changed flag
     * that refreshNotification branches on.
     */
    public static class NotificationTask {
        public Long taskId;
        String title;

        long downloadedBytes = 0;
        long totalBytes = 0;
        long timeLeft = 0;
        String sizeText = "";
        /**
         * Copied from DownloadInfo.lastModified; refreshNotification measures the three-minute
         * success window from it.
         */
        long updateTime = 0;
        /**
         * Defaults to 0, the error code. Each caller has to take this into account when computing
         * changed for a new task.
         */
        int status = 0;
        public String mimeType = null;
        public String localUri = null;
        /**
         * Set by each caller just before refreshNotification; it is true when the status code
         * differs from the previous one.
         */
        boolean changed = false;

        /**
         * Overwrites every display field, but not taskId, status or changed, which the callers
         * manage.
         */
        void copyFrom(Context context, DownloadInfo downloadInfo) {
            if (downloadInfo == null){
                return;
            }

            this.mimeType = downloadInfo.mimeType;
            // An empty or null title becomes the unknown-title string, so the later
            // endsWith(".apk") checks never see null.
            this.title = TextUtils.isEmpty(downloadInfo.title) ? ResourceUtils.getString(CompatBrowser.getApplication(), R.string.download_unknown_title)
                    : downloadInfo.title;
            this.localUri = downloadInfo.filePath;
            this.updateTime = downloadInfo.lastModified;
            // timeLeft is taken from lastRetryTime and shown through formatTimeLeft.
            this.timeLeft = downloadInfo.lastRetryTime;
            this.downloadedBytes = downloadInfo.currentBytes;
            this.totalBytes = downloadInfo.totalBytes;
            sizeText = DownloadItemUtils.formatSizeText(context, downloadInfo);
        }
    }

    /**
     * Status 193 is the one buildTask turns into task status 2, which removes the notification.
     */
    private boolean isPreparing(int status){
        return status == 193;
    }

    /**
     * Runs apart from the task and notification maps and changes neither. It only acts on
     * downloads whose file path ends in .apk.
     */
    synchronized void onDownloadFinished(DownloadInfo downloadInfo) {
        if (downloadInfo == null){
            return;
        }

        if (isSuccess(downloadInfo)) {
            // 如果是图片下载不处理
            if ("image/jpeg".equals(downloadInfo.mimeType)) {
                return;
            }

            // The check trims and lowercases the path, so " App.APK" matches as well.
            if(!TextUtils.isEmpty(downloadInfo.filePath)
                    && downloadInfo.filePath.trim().toLowerCase().endsWith(".apk")){
                //安装
                DownloadHelpers.installApk(context,downloadInfo.filePath,downloadInfo.mimeType);
                DownloadManagerProxy.getInstance().cancelNotification(downloadInfo.id);
                AppInstallReporter.reportInstall(downloadInfo.id, downloadInfo.description, downloadInfo.uri, downloadInfo.filePath);
            }
        } else if ((downloadInfo.status >= 200 && downloadInfo.status <= 400)
                && !TextUtils.isEmpty(downloadInfo.filePath)
                && downloadInfo.filePath.trim().toLowerCase().endsWith(".apk")){
            DownloadManagerProxy.getInstance().cancelNotification(downloadInfo.id);
        }
    }
}
