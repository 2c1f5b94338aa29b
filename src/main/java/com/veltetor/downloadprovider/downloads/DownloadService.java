/*
 * Runs an Android Service that keeps every download row from DownloadDatabase in memory as
 * DownloadInfo objects and starts, pauses, resumes, restarts and removes them on request. Commands
 * arrive as start intents and go through onStartCommand to handleAction. Reports posted to
 * workerHandler, which each DownloadInfo receives from the factory, are written to the database on
 * a background HandlerThread and then forwarded with the same code to CallbackHandler on the main
 * looper. The main looper then updates the fragment callback, DownloadNotifier and
 * DownloadManager, frees a slot and calls startNext. While DownloadManagerProxy.activeCount is
 * three or more, new or resumed tasks get status 190 instead of 192, except flag -11. The service
 * stops itself once no callback is registered and the database reports no pending downloads.
 */
package com.veltetor.downloadprovider.downloads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.NumberUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.DownloadDatabase;
import com.veltetor.download.ui.DownloadFragmentCallBack;
import com.veltetor.webframe.UrlUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载Service
 */
public class DownloadService extends Service {

    public static final String TAG = "DownloadService";

    /**
     * The same binder instance is returned from every onBind call.
     */
    private DownloadBinder binder = new DownloadBinder();
    /**
     * Partial wake lock acquired in onCreate and released in onDestroy, so the CPU stays awake for
     * the whole life of the service.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * Held weakly so the service does not keep the fragment alive; every use checks get() for null
     * before calling it.
     */
    private WeakReference<DownloadFragmentCallBack> callbackRef;

    /**
     * Background thread whose looper runs WorkerHandler, so database writes stay off the main
     * thread.
     */
    private HandlerThread handlerThread;
    private Handler workerHandler;
    /**
     * Bound to the looper of the thread that ran onCreate, which is the main thread for a Service.
     */
    private Handler callbackHandler;

    /**
     * Static, so it is visible outside the service. It is cleared in both onCreate and onDestroy
     * so entries from an earlier service instance do not leak into a new one.
     */
    public static Map<Long, DownloadInfo> mDownloadsMap = new HashMap<>();
    /**
     * Keeps insertion order. registerCallback and reConnectNet walk the downloads in this order,
     * and startNext promotes the first queued one it finds here.
     */
    private List<Long> downloadIds = new ArrayList<>();
    //表示有没有人在下载管理设置回调接口
    private boolean hasCallback;
    /**
     * True between onBind and onUnbind; onDownloadComplete only sets the completion tip preference
     * when no client is bound.
     */
    private boolean isBound = false;
    /**
     * Receives change, failure and completion events, but only for downloads whose flag is zero or
     * more.
     */
    private DownloadNotifier downloadQueue;


    /**
     * Codes 0x00 to 0x04 and 0x0e are report codes handled by WorkerHandler and CallbackHandler;
     * codes 0x05 to 0x0d are intent actions that only handleAction reads.
     */
    public static final int ACTION_PROGRESS_DOWNLOADTHREAD = 0x00;

    public static final int ACTION_SUCCESS_DOWNLOADTHREAD = 0x01;

    public static final int ACTION_ERROR_DOWNLOADTHREAD = 0x02;

    public static final int ACTION_PAUSE_DOWNLOADTHREAD = 0x03;
    public static final int ACTION_CANCEL_DOWNLOADTHREAD = 0x04;

    public static final int ACTION_REDOWNLOAD = 0x05;
    public static final int ACTION_RESTART = 0x06;
    public static final int ACTION_RESUME_MANAGER = 0x07;
    public static final int ACTION_PAUSE_MANAGER = 0x08;
    public static final int ACTION_REMOVE_MANAGER = 0x09;
    public static final int ACTION_INSERT_MANAGER = 0x0a;
    public static final int ACTION_NET_CONNECT = 0x0b;
    public static final int ACTION_DELETE = 0x0c;
    public static final int ACTION_UPDARE_FLAG = 0x0d;
    public static final int ACTION_UPDATEHEAD_DOWNLOADTHREAD = 0x0e;


    /**
     * Requests the service posts to workerHandler. They start at 0x65 so they never share a what
     * value with the report codes handled by the same handler.
     */
    public static final int MSG_DOWNLOAD_PAUSE = 0x65;
    public static final int MSG_DOWNLOAD_REMOVE = 0x66;
    public static final int MSG_DOWNLOAD_RESUME = 0x67;
    public static final int MSG_DOWNLOAD_RESTART = 0x68;


    /*******
     * 下载列表主线程更新
     ********/
    private class CallbackHandler extends Handler {
        /**
         * Runs on the main looper; each case is reached only after WorkerHandler has persisted the
         * state and forwarded the message.
         */
        CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A cancelled thread's report reaches here through WorkerHandler, and the task is
                // restarted from zero bytes, which completes the redownload path.
                case ACTION_CANCEL_DOWNLOADTHREAD:
                    restartDownload((DownloadInfo) msg.obj);
                    break;
                case ACTION_PROGRESS_DOWNLOADTHREAD:
                    onDownloadProgressChange((DownloadInfo) msg.obj);
                    break;
                case ACTION_SUCCESS_DOWNLOADTHREAD:
                    onDownloadComplete((DownloadInfo) msg.obj);
                    break;
                case ACTION_ERROR_DOWNLOADTHREAD:
                    onDownloadError((DownloadInfo) msg.obj);
                    break;
                case ACTION_PAUSE_DOWNLOADTHREAD:
                    onDownloadPause((DownloadInfo) msg.obj);
                    break;
                default:
                    break;
            }
        }

    }

    /**********
     * 数据库更新及线程控制
     *******/
    private class WorkerHandler extends Handler {
        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each data case writes the database first and then posts the same code to
            // callbackHandler, so UI updates always follow the stored state.
            switch (msg.what) {
                case ACTION_PROGRESS_DOWNLOADTHREAD:
                    onDownloadProgressDataChange((DownloadInfo) msg.obj);
                    break;

                case ACTION_SUCCESS_DOWNLOADTHREAD:
                    onDownloadCompleteData((DownloadInfo) msg.obj);
                    break;

                case ACTION_ERROR_DOWNLOADTHREAD:
                    onDownloadErrorData((DownloadInfo) msg.obj);
                    break;

                case ACTION_PAUSE_DOWNLOADTHREAD:
                    onDownloadPauseData((DownloadInfo) msg.obj);
                    break;

                // Header data is only persisted; there is no main-thread counterpart for this
                // code.
                case ACTION_UPDATEHEAD_DOWNLOADTHREAD:
                    onDownloadUpdateHeaderData((DownloadInfo) msg.obj);
                    break;

                case ACTION_CANCEL_DOWNLOADTHREAD:
                    // Cancel needs no database write here, so it is passed straight to the main
                    // thread.
                    callbackHandler.obtainMessage(ACTION_CANCEL_DOWNLOADTHREAD, msg.obj).sendToTarget();
                    break;

                case MSG_DOWNLOAD_PAUSE:
                    // The object may be a DownloadInfo, which pauseDownloadByUser sends, or a
                    // boxed id.
                    cancelTask(msg.obj instanceof DownloadInfo ? ((DownloadInfo) msg.obj).id : (long) msg.obj);
                    break;

                case MSG_DOWNLOAD_REMOVE:
                    deleteRecord((DownloadInfo) msg.obj);
                    break;

                case MSG_DOWNLOAD_RESUME:
                    resumeRecord(msg.obj instanceof DownloadInfo ? ((DownloadInfo) msg.obj).id : (long) msg.obj);
                    break;

                case MSG_DOWNLOAD_RESTART:
                    updateRecord((DownloadInfo) msg.obj);
                    break;

                default:
                    break;
            }
        }

        //删除下载记录
        private void deleteRecord(DownloadInfo info) {

            // A null record is ignored; otherwise only the database row is deleted, and the
            // in-memory map is left as it is.
            if (info != null) {

                DownloadDatabase.getInstance().deleteDownload(info.id);

            }
        }

        //更新下载记录
        private void updateRecord(DownloadInfo info) {
            // Persists only the byte count, control and status; restartDownload uses this to store
            // its reset values. A missing row makes this a no-op.
            if (info != null) {
                Downloads downloads = DownloadDatabase.getInstance().getDownload(info.id);
                if (downloads == null) {
                    return;
                }
                downloads.current_bytes = info.currentBytes;
                downloads.control = info.control;
                downloads.status = info.status;
                DownloadDatabase.getInstance().updateDownload(downloads);
            }
        }

        //取消下载任务
        private void cancelTask(long id) {
            // Ids not in the map are ignored.
            DownloadInfo info = mDownloadsMap.get(id);
            if (info == null) {
                return;
            }
            // The thread is stopped only if the task is status 192, marked running and has a
            // thread. The slot is released here, so the later pause report must not decrement
            // again. This method does not start a queued task itself.
            if (info.status == 192 && info.running && info.thread != null) {
                DownloadManagerProxy.getInstance().activeCount.decrementAndGet();
                info.running = false;
                info.stopThread();
            }

        }

        //恢复下载记录
        private void resumeRecord(long id) {
            // Resumes the task subject to the three-slot limit. For example, with activeCount at 3
            // and a flag other than -11, both memory and database get status 190. Otherwise they
            // get 192.
            DownloadInfo info = mDownloadsMap.get(id);
            if (info != null) {
                Downloads downloads = DownloadDatabase.getInstance().getDownload(info.id);
                if (downloads == null) {
                    return;
                }
                downloads.status = 192;
                downloads.control = 0;
                info.control = 0;

                // Flag -11 is always given status 192, whatever the active count.
                if (info.flag == -11) {
                    info.status = 192;
                    downloads.status = 192;
                } else if (DownloadManagerProxy.getInstance().activeCount.get() >= 3) {
                    info.status = 190;
                    downloads.status = 190;
                } else {
                    info.status = 192;
                    downloads.status = 192;
                }
                // lastRetryTime is cleared so the resumed task does not inherit an earlier retry
                // time.
                info.lastRetryTime = 0;
                DownloadDatabase.getInstance().updateDownload(downloads);
                // Listeners are told the new status before maybeStart runs, and the database row
                // is already written.
                notifyStatusChange(info);
                info.maybeStart();
            }
        }

    }

    public class DownloadBinder extends Binder {

        /**
         * Replays every known download whose flag is zero or more to the new callback, in
         * insertion order, before storing it, so the list starts filled. Setting hasCallback keeps
         * stopSelfIfIdle from stopping the service.
         */
        public void registerCallback(DownloadFragmentCallBack downloadFragmentCallBack) {
            hasCallback = true;

            for (int i = 0; i < downloadIds.size(); i++) {
                DownloadInfo info = mDownloadsMap.get(downloadIds.get(i));
                if (downloadFragmentCallBack != null&&info.flag>=0) {
                    downloadFragmentCallBack.onInsertDownload(info);
                }
            }
            callbackRef = new WeakReference<>(downloadFragmentCallBack);
        }

        /**
         * Only clears the flag; the weak reference stays, and the service may stop at once if
         * nothing is pending.
         */
        public void unregisterCallback() {
            hasCallback = false;
            stopSelfIfIdle();
        }

    }

    /**
     * Registers a download in the map and id list, then decides whether to start it. Status 200,
     * status 193 and error statuses are only registered: control is left as it is and the callback
     * is not told. Any other status resets control, tells the callback and then starts the task or
     * queues it.
     */
    public void insertDownload(final DownloadInfo info) {
        if (info == null) {
            return;
        }
        switch (info.status) {

            case 200:
            case 193:
                info.mode = 0;
                mDownloadsMap.put(info.id, info);
                downloadIds.add(info.id);
                return;
            default:
                if (DownloadConstants.isErrorStatus(info.status)) {
                    info.mode = 0;
                    mDownloadsMap.put(info.id, info);
                    downloadIds.add(info.id);
                    return;
                }

                break;
        }
        info.mode = 0;
        info.control = 0;
        mDownloadsMap.put(info.id, info);
        downloadIds.add(info.id);
        // Downloads with a negative flag are kept hidden from the fragment.
        if (callbackRef != null && callbackRef.get() != null&&info.flag>=0) {
            callbackRef.get().onInsertDownload(info);
        }
        // Flag -11 skips the limit and starts at once.
        if (info.flag == -11){
            info.status = 192;
            DownloadDatabase.getInstance().updateStatus(info.id,192);
            info.maybeStart();
        }else{
            // For example, with three tasks active, the new task is stored as 190 without
            // starting. startNext later resumes it when a slot frees.
            if (DownloadManagerProxy.getInstance().activeCount.get() >= 3) {
                info.status = 190;
                DownloadDatabase.getInstance().updateStatus(info.id,190);
            } else {
                info.status = 192;
                // The notifier only hears about a started task here; a queued one gets no
                // notification yet.
                if (info.flag>=0){
                    downloadQueue.onDownloadChanged(info);
                }
                DownloadDatabase.getInstance().updateStatus(info.id,192);
                info.maybeStart();
            }
        }
    }

    /**
     * Pauses by posting to the worker when a thread exists and the task is not queued (190).
     * Otherwise the task has nothing to stop, so it is marked 193 with control 1 right here.
     */
    public void pauseDownloadByUser(final Long id) {
        final DownloadInfo info = mDownloadsMap.get(id);
        if(info == null)
        	return;

        // removeMessages drops queued pause and resume requests for this download only,
        // so earlier queued requests cannot override this one.
        workerHandler.removeMessages(MSG_DOWNLOAD_RESUME, info);
        workerHandler.removeMessages(MSG_DOWNLOAD_PAUSE, info);

        // A queued task or one without a thread is paused in place; no slot is released because
        // none was taken.
        if (info.status != 190 && info.thread != null) {

            workerHandler.obtainMessage(MSG_DOWNLOAD_PAUSE, info).sendToTarget();

        } else {

            info.status = 193;
            info.control = 1;
            info.lastRetryTime = 0;
            // 更新通知
            notifyStatusChange(info);
            // In-memory state and listeners change before the database read, so a missing row
            // leaves memory paused but the database unchanged.
            Downloads downloads = DownloadDatabase.getInstance().getDownload(info.id);
            if(downloads==null){
            	return;
            }
            downloads.status = 193;
            downloads.control = 1;

            DownloadDatabase.getInstance().updateDownload(downloads);
        }
    }


    /**
     * The resume is done asynchronously on the worker thread by resumeRecord.
     */
    public void resumeDownloadByUser(final Long id) {
        DownloadInfo info = mDownloadsMap.get(id);
        if(info == null)
        	return;

        if (workerHandler != null) {

            // Drops any queued pause or resume for this same download, so the latest request wins.
            workerHandler.removeMessages(MSG_DOWNLOAD_RESUME, info);
            workerHandler.removeMessages(MSG_DOWNLOAD_PAUSE, info);
            workerHandler.obtainMessage(MSG_DOWNLOAD_RESUME, info).sendToTarget();
        }
    }

    /**
     * Used when the network is lost and for rows loaded without a usable connection. It never
     * stops a running thread; it only marks the task 193 with control 1, notifies all listeners,
     * including DownloadManager, and persists the change.
     */
    public void pauseDownloadAuto(final Long id) {

        DownloadInfo info = mDownloadsMap.get(id);
        if(info == null)
        	return;

        info.status = 193;
        info.control = 1;
        info.lastRetryTime = 0;
        notifyStatusChange(info);
        Downloads downloads = DownloadDatabase.getInstance().getDownload(info.id);
        if (downloads == null) {
            return;
        }
        downloads.status = 193;
        downloads.control = 1;
        DownloadManager.getInstance().notifyDownloadChange(info);
        DownloadDatabase.getInstance().updateDownload(downloads);
    }

    /**
     * Unlike resumeDownloadByUser, earlier queued requests are not removed, so a queued pause for
     * the same task can still run after this resume.
     */
    public void resumeDownloadAuto(final Long id) {

        DownloadInfo info = mDownloadsMap.get(id);
        if (info == null)
            return;

        if (workerHandler != null) {
            workerHandler.obtainMessage(MSG_DOWNLOAD_RESUME, info).sendToTarget();
        }
    }

    /**
     * Tasks with a negative flag are hidden from both the fragment and the notifier.
     */
    private void notifyStatusChange(DownloadInfo info) {
        if (info == null)
            return;
        if (callbackRef != null && callbackRef.get() != null&&info.flag>=0) {
            callbackRef.get().onDownloadStatusChange(info.id, info.status);
        }
        if (info.flag>=0){
            downloadQueue.onDownloadChanged(info);
        }

    }

    /**
     * For each id it releases the slot of a running task, marks the object 490 so any other holder
     * sees it as removed, and drops it from memory. Afterwards all ids are deleted from the
     * database, including ids that were never loaded.
     */
    public void remove(long... ids) {

        for (int i = 0; i < ids.length; i++) {
            DownloadInfo info = mDownloadsMap.get(ids[i]);
            if (info == null) {
                continue;
            }

            switch (info.status) {
                case 192:

                    // Decrements only if running, so a task already stopped by cancelTask is not
                    // counted twice.
                    if (info.running) {
                        DownloadManagerProxy.getInstance().activeCount.decrementAndGet();
                        info.running = false;
                    }
                    // startNext runs while this task is still 192, so it cannot pick the task
                    // being removed.
                    startNext();
                    break;
                default:
                    break;
            }
            info.status = 490;
            mDownloadsMap.remove(ids[i]);
            downloadIds.remove(ids[i]);
        }
        DownloadDatabase.getInstance().deleteDownloads(ids);
    }

    //重新下载
    private void redownload(long id) {
        final DownloadInfo info = mDownloadsMap.get(id);
        if (info == null) {
            return;
        }
        // A running thread is cancelled and reports back to be restarted; a task whose thread has
        // ended (a failed download) is restarted directly here.
        if (info.isThreadAlive()) {
            info.cancelThread();
        } else {
            restartDownload(info);
        }

    }

    //更新flag
    private void updateFlag(long id) {
        // Copies the flag stored in the database onto the in-memory task and, if its thread is
        // alive, into the thread as well. Nothing happens if either the row or the task is
        // missing.
        Downloads downloads = DownloadDatabase.getInstance().getDownload(id);
        if (downloads == null || mDownloadsMap.get(id) == null) {
            return;
        }
        mDownloadsMap.get(id).flag = downloads.flag;
        if (mDownloadsMap.get(id).thread != null && mDownloadsMap.get(id).thread.isAlive()) {
            mDownloadsMap.get(id).thread.updateFlag(downloads.flag);
        }
    }


    /**
     * Clears progress and file path, chooses 192 or 190 by the three-slot limit, persists through
     * MSG_DOWNLOAD_RESTART on the worker, then notifies and starts. The status is set in memory
     * before the message is posted, so updateRecord stores the new value.
     */
    private void restartDownload(DownloadInfo info) {
        if (info == null) {
            return;
        }
        info.currentBytes = 0;
        info.totalBytes = 0;
        info.filePath = null;
        info.control = 0;
        if (DownloadManagerProxy.getInstance().activeCount.get() >= 3) {
            info.status = 190;
        } else {
            info.status = 192;
        }
        if (workerHandler != null) {
            workerHandler.obtainMessage(MSG_DOWNLOAD_RESTART, info).sendToTarget();
        }
        notifyStatusChange(info);
        info.maybeStart();
    }

    /**
     * Follows the same steps as restartDownload, but looks the task up by id.
     */
    public void restartDownloadByUser(long id) {
        DownloadInfo info = mDownloadsMap.get(id);
        if (info == null)
            return;
        info.currentBytes = 0;
        info.totalBytes = 0;
        info.filePath = null;
        info.control = 0;
        if (DownloadManagerProxy.getInstance().activeCount.get() >= 3) {
            info.status = 190;
        } else {
            info.status = 192;
        }
        if (workerHandler != null) {
            workerHandler.obtainMessage(MSG_DOWNLOAD_RESTART, info).sendToTarget();
        }
        notifyStatusChange(info);
        info.maybeStart();
    }

    /**
     * Runs on the worker thread. It stores fileInfo.size in current_bytes and
     * fileInfo.bytesWritten in lastmod, then hands the task to the main thread.
     */
    public void onDownloadProgressDataChange(DownloadInfo info) {
        if (info == null) {
            return;
        }

        Downloads downloads = DownloadDatabase.getInstance().getDownload(info.id);
        if(downloads==null){
            return;
        }

        downloads.current_bytes = info.fileInfo.size;
        downloads.lastmod = info.fileInfo.bytesWritten;

        DownloadDatabase.getInstance().updateDownload(downloads);
        callbackHandler.obtainMessage(ACTION_PROGRESS_DOWNLOADTHREAD, info).sendToTarget();
    }


    /**
     * Progress is forwarded only while status is 192, so a report that arrives after a pause or an
     * error is dropped. The fragment receives lastRetryTime as the third argument.
     */
    public void onDownloadProgressChange(DownloadInfo info) {
        if (info == null) {
            return;
        }
        switch (info.status) {
            case 192:
                if (info.flag>=0){
                    downloadQueue.onDownloadChanged(info);
                }
                if (callbackRef != null && callbackRef.get() != null&&info.flag>=0) {
                    callbackRef.get().onProgressChange(info.id, info.currentBytes, info.lastRetryTime);
                }
                DownloadManager.getInstance().notifyDownloadChange(info);
                break;
            default:
                break;
        }
    }

    /**
     * Stores header details learned by the writer: path, title, etag, mime type and total size. A
     * missing row makes this a no-op.
     */
    public void onDownloadUpdateHeaderData(DownloadInfo info) {
        if (info == null) {
            return;
        }
        Downloads downloads = DownloadDatabase.getInstance().getDownload(info.id);
        if (downloads == null) {
            return;
        }
        downloads._data = info.writer.filePath;
        downloads.title = info.writer.title;
        // For example, an empty title with _data ending in "/b.apk" becomes "b.apk". A title
        // "report" with no dot gets the extension for the writer's mime type appended.
        if(TextUtils.isEmpty(downloads.title)){
            if(!TextUtils.isEmpty(downloads._data))
                downloads.title = downloads._data.substring(downloads._data.lastIndexOf(File.separator)+1);
        }else if(!downloads.title.contains(".")){
            downloads.title = downloads.title+ UrlUtil.getExtensionForMimeType(info.writer.mimeType );
        }

        if (info.fileInfo.fileName != null) {
            downloads.etag = info.fileInfo.fileName;
        }
        if (info.writer.mimeType != null) {
            downloads.mimetype = info.writer.mimeType;
        }
        // The total size is parsed from fileInfo.contentType.
        downloads.total_bytes = NumberUtils.parseLong(info.fileInfo.contentType);
        DownloadDatabase.getInstance().updateDownload(downloads);
    }

    /**
     * Frees the slot only if the task was running, reports the failure, promotes the next queued
     * task and then checks whether the service can stop.
     */
    public void onDownloadError(DownloadInfo info) {
        if (info == null) {
            return;
        }
        if (info.running) {
            DownloadManagerProxy.getInstance().activeCount.decrementAndGet();
            info.running = false;
        }
        if (callbackRef != null && callbackRef.get() != null&&info.flag>=0) {
            callbackRef.get().onDownloadStatusChange(info.id, info.status);
        }
        if (info.flag>=0){
            downloadQueue.onDownloadFailed(info);
        }
        DownloadManager.getInstance().notifyDownloadChange(info);
        startNext();
        stopSelfIfIdle();
    }

    /**
     * Runs on the worker thread; lastmod records the wall-clock time of the failure.
     */
    public void onDownloadErrorData(DownloadInfo info) {
        if (info == null) {
            return;
        }
        Downloads downloads = DownloadDatabase.getInstance().getDownload(info.id);
        if (downloads == null) {
            return;
        }

        downloads.current_bytes = info.currentBytes;
        downloads.status = info.status;
        downloads.lastmod = System.currentTimeMillis();


        DownloadDatabase.getInstance().updateDownload(downloads);
        callbackHandler.obtainMessage(ACTION_ERROR_DOWNLOADTHREAD, info).sendToTarget();
    }

    /**
     * Flag zero or more posts a completion notice and, unless the flag is 12 or 2, a finished
     * notice. Flag -10 gets only the finished notice, and any other negative flag gets neither.
     * The slot is then freed and the next queued task promoted.
     */
    public void onDownloadComplete(DownloadInfo info) {
        if (info == null) {
            return;
        }
        if (callbackRef != null && callbackRef.get() != null&&info.flag>=0) {
            callbackRef.get().onDownloadComplete(info.id);
        }
        DownloadManager.getInstance().notifyDownloadChange(info);
        //更新通知栏
        if (info.flag>=0){
            downloadQueue.onDownloadComplete(info);
            if(info.flag!=12&&info.flag!=2){
                downloadQueue.onDownloadFinished(info);
            }
            // With no client bound, a preference is set so the completion tip can be shown later.
            if (!isBound){
                PreferenceUtils.putBoolean(CompatBrowser.getApplication(), "download_completed_tip", true);
            }
        }else if (info.flag==-10){
            downloadQueue.onDownloadFinished(info);
        }
        if (info.running) {
            info.running = false;
            DownloadManagerProxy.getInstance().activeCount.decrementAndGet();
        }
        startNext();
        stopSelfIfIdle();
    }

    /**
     * Runs on the worker thread; final bytes, status and wall-clock time are stored before the
     * main thread is told.
     */
    public void onDownloadCompleteData(DownloadInfo info) {
        if (info == null) {
            return;
        }
        Downloads downloads = DownloadDatabase.getInstance().getDownload(info.id);
        if (downloads == null) {
            return;
        }

        downloads.current_bytes = info.currentBytes;
        downloads.status = info.status;
        downloads.lastmod = System.currentTimeMillis();
        DownloadDatabase.getInstance().updateDownload(downloads);
        callbackHandler.obtainMessage(ACTION_SUCCESS_DOWNLOADTHREAD, info).sendToTarget();
    }

    /**
     * No slot is released here; cancelTask already decremented the active count before stopping
     * the thread.
     */
    public void onDownloadPause(DownloadInfo info) {
        if (info == null) {
            return;
        }
        notifyStatusChange(info);
        DownloadManager.getInstance().notifyDownloadChange(info);
        startNext();
        stopSelfIfIdle();
    }

    /**
     * Copies the writer's fileName into uri, filePath into _data, mimeType and retryCount into
     * method, so a later resume can find the partial file. lastmod takes the task's lastModified.
     */
    public void onDownloadPauseData(DownloadInfo info) {
        if (info == null) {
            return;
        }
        Downloads downloads = DownloadDatabase.getInstance().getDownload(info.id);
        if (downloads == null) {
            return;
        }
        downloads.status = info.status;
        if (info.writer != null) {
            if (info.writer.fileName != null) {
                downloads.uri = info.writer.fileName;
            }
        }
        if (info.writer != null) {
            downloads._data = info.writer.filePath;
            downloads.mimetype = info.writer.mimeType;
            downloads.method = info.writer.retryCount;
        }

        downloads.status = info.status;
        downloads.lastmod = info.lastModified;

        DownloadDatabase.getInstance().updateDownload(downloads);
        callbackHandler.obtainMessage(ACTION_PAUSE_DOWNLOADTHREAD, info).sendToTarget();
    }

    /**
     * Promotes only the first task with status 190, in insertion order. For example, ids [5, 7, 9]
     * with statuses 192, 190, 190 resume task 7 only. The resume runs later on the worker, so the
     * status does not change before this returns.
     */
    public void startNext() {
        DownloadInfo info = null;
        for (int i = 0; i < downloadIds.size(); i++) {
            DownloadInfo candidate = mDownloadsMap.get(downloadIds.get(i));
            if (candidate == null) {
                continue;
            }
            if (candidate.status == 190) {
                info = candidate;
                break;
            }
        }

        if (info != null)
            resumeDownloadByUser(info.id);
    }

    /**
     * Keeps the history to 1000 rows; with 1005 rows, trimTo receives 5. Runs on every start
     * command, then checks whether the service can stop.
     */
    private void trimHistory() {
        List<Downloads> list = DownloadDatabase.getInstance().getAllDownloads();
        if (list.size() > 1000) {
            DownloadDatabase.getInstance().trimTo(list.size() - 1000);
        }
        stopSelfIfIdle();
    }

    /**
     * The service never stops while a fragment callback is registered. Otherwise a null or empty
     * pending list from the database stops it.
     */
    private void stopSelfIfIdle() {

        if (hasCallback) {
            return;
        }

        final List<Downloads> informations = DownloadDatabase.getInstance().getPendingDownloads();

        if (informations == null || informations.size() == 0) {
            stopSelf();
        }
    }

    private void handleNetChange(boolean isConnect) {
        if (isConnect) {
            reConnectNet();
        } else {
            netGone();
        }
    }

    /**
     * Every task at status 193 is resumed when Wi-Fi is up or the task is retryable, including
     * tasks the user paused.
     */
    public void reConnectNet() {
        for (int i = 0; i < downloadIds.size(); i++) {
            DownloadInfo info = mDownloadsMap.get(downloadIds.get(i));
            if (NetworkUtils2.isWifiConnected(CompatBrowser.getApplication()) || info.isRetryable()) {
                if (info.status == 193) {
                    resumeDownloadAuto(info.id);
                }
            }
        }
    }

    /**
     * Every task not in a completed status is marked paused, including queued ones; running
     * threads are not stopped by this.
     */
    public void netGone() {

        for (Map.Entry<Long, DownloadInfo> entry : mDownloadsMap.entrySet()) {
            DownloadInfo info = entry.getValue();
            if (!DownloadConstants.isCompletedStatus(info.status)) {
                pauseDownloadAuto(info.id);
            }
        }
    }


    /**
     * Needs workerHandler to exist, since each DownloadInfo is built with it. Rows marked deleted
     * are purged. With Wi-Fi or a retryable task, the row goes through insertDownload and may
     * start. Otherwise it is only registered, and an unfinished one is paused.
     */
    private void loadDownloads() {
        DownloadInfo info = null;

        final List<Downloads> informations = DownloadDatabase.getInstance().getAllDownloads();

        for (Downloads attr : informations) {
            info = new DownloadInfo.DownloadInfoFactory().create(attr, workerHandler);

            if (info.deleted) {
                DownloadDatabase.getInstance().deleteDownload(info.id);
            } else if (NetworkUtils2.isWifiConnected(CompatBrowser.getApplication()) || info.isRetryable()) {
                insertDownload(info);
            } else {
                info.mode = 0;
                mDownloadsMap.put(info.id, info);
                downloadIds.add(info.id);
                if (!DownloadConstants.isCompletedStatus(info.status))
                    this.pauseDownloadAuto(info.id);
            }
        }

    }

    private void loadDownload(long id) {
        // -1 is the default when the intent has no id, and ids already loaded are skipped so a
        // task is never registered twice.
        if (id < 0 || mDownloadsMap.containsKey(id))
            return;

        Downloads downloads = DownloadDatabase.getInstance().getDownload(id);
        if (downloads == null) {
            return;
        }
        DownloadInfo.DownloadInfoFactory factory = new DownloadInfo.DownloadInfoFactory();
        DownloadInfo info = factory.create(downloads, workerHandler);
        this.insertDownload(info);
    }

    /**
     * Unknown actions, including the -1 default when the intent has no action, do nothing.
     * ACTION_DELETE passes its single id through the varargs of remove.
     */
    private void handleAction(int action, long id, long[] ids, boolean isConnect) {

        switch (action) {

            case ACTION_INSERT_MANAGER:

                loadDownload(id);

                break;

            case ACTION_REMOVE_MANAGER:

                remove(ids);

                break;

            case ACTION_RESUME_MANAGER:

                resumeDownloadByUser(id);

                break;

            case ACTION_PAUSE_MANAGER:

                pauseDownloadByUser(id);

                break;

            case ACTION_NET_CONNECT:

                handleNetChange(isConnect);

                break;

            case ACTION_DELETE:

                remove(id);

                break;

            case ACTION_RESTART:

                restartDownloadByUser(id);

                break;

            case ACTION_UPDARE_FLAG:

                updateFlag(id);

                break;
            case ACTION_REDOWNLOAD:

                redownload(id);

                break;
            default:

                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("DownloadManager", "Service onCreate");

        // Clears tasks left in the static map by an earlier service instance before reloading them
        // from the database.
        mDownloadsMap.clear();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            try {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadManager");
                wakeLock.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // callbackHandler is created before loadDownloads, since reports forwarded from the worker
        // need it.
        callbackHandler = new CallbackHandler(Looper.myLooper());

        handlerThread = new HandlerThread("DownloadServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // getLooper waits until the thread's looper is ready. The worker handler must exist before
        // loadDownloads builds tasks with it.
        workerHandler = new WorkerHandler(handlerThread.getLooper());
        downloadQueue = DownloadNotifier.getInstance();

        loadDownloads();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);

        Log.v("DownloadManager", "Service onStart");

        // A null intent, which the platform passes when it restarts a sticky service, skips the
        // action, but history is still trimmed.
        if (intent != null) {
            long id = intent.getLongExtra("id", -1);
            int action = intent.getIntExtra("action", -1);
            long[] ids = intent.getLongArrayExtra("ids");
            boolean isConnect = intent.getBooleanExtra("isConnect", false);
            handleAction(action, id, ids, isConnect);
        }

        trimHistory();

        return result;
    }

    @Override
    public void onDestroy() {
        Log.v("DownloadManager", "Service onDestroy");

        if (workerHandler != null) {
            // Queued worker messages are dropped first. quitSafely, available from API 18, lets
            // messages that are already due finish, while quit stops at once.
            workerHandler.removeCallbacksAndMessages(null);
        }

        if (handlerThread != null && handlerThread.isAlive()) {
            if (Build.VERSION.SDK_INT >= 18) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
        }

        if (wakeLock != null) {
            wakeLock.release();
        }

        callbackRef = null;
        // The static map is cleared so a later instance starts empty.
        mDownloadsMap.clear();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Recorded so onDownloadComplete knows whether a client is bound.
        isBound = true;
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isBound = false;
        return super.onUnbind(intent);
    }
}
