/*
 * Holds the state of one download: fields copied from a Downloads row by populate, plus runtime
 * handles for the thread, writer, HTTP call and file details. maybeStart checks running and
 * canResume, and only for DOWNLOADING status creates a DownloadThread, marks the info running,
 * raises DownloadManagerProxy's threadCount unless flag is -11, and registers the thread.
 * stopThread, cancelThread and interruptThread each send a different request to the thread and
 * then drop the reference. FileInfo and DownloadWriter are plain holders; a writer copies uri,
 * path, title and a normalized MIME type from its info when built.
 */
package com.veltetor.downloadprovider.downloads;

import android.os.Handler;
import android.util.Pair;

import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.compats.CompatBrowser;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class DownloadInfo {
    /**
     * mode can only be changed through create(int); the factory path leaves it at MODE_NORMAL.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DUAL = 2;
    public Handler handler;
    public long id;
    public String uri;
    public boolean started;
    public String filePath;
    public String mimeType;
    public int destination;
    public int status;
    public int numFailed;
    public int method;
    public long lastModified;
    public String cookies;
    public String userAgent;
    public String referer;
    public long totalBytes;
    public long currentBytes;
    public String etag;
    public boolean deleted;
    public String title;
    public String description;
    public long lastRetryTime = 0;
    public int jitter;
    public int mode = MODE_NORMAL;
    /**
     * volatile so that the value maybeStart sets is visible to other threads; while it is true
     * maybeStart returns at once and creates no second DownloadThread.
     */
    public volatile boolean running;
    public boolean cancelled = false;
    public int control;
    public int flag;

    public DownloadThread thread;
    public DownloadWriter writer;
    // Task associated with this info
    public Call call;
    public FileInfo fileInfo; //下载中的文件信息

    private List<Pair<String, String>> requestHeaders = new ArrayList<Pair<String, String>>();

    // Create a DownloadInfo object from a table Downloads
    public static class DownloadInfoFactory {

        /**
         * Uses the no-argument constructor, so the info gets a random jitter, then attaches the
         * handler and copies the row through populate; a null row leaves every copied field at its
         * default.
         */
        public static DownloadInfo create(Downloads ev, Handler handler) {
            DownloadInfo info = new DownloadInfo();
            info.handler = handler;
            populate(ev, info);
            return info;
        }
    }

    /**
     * Goes through the mode constructor, which draws no jitter, so jitter stays 0 and handler
     * stays null.
     */
    public static DownloadInfo create(int mode) {
        return new DownloadInfo(mode);
    }

    public static class FileInfo {
        public String filePath;
        public long size = 0;
        public boolean resumable = false;
        public String contentType;
        public long offset = 0;
        public long totalSize = 0;
        public long bytesWritten = 0;
        public long lastWritten = 0;
        public String eTag;
        public String fileName;
    }

    public static class DownloadWriter {
        public FileOutputStream outputStream;
        public String filePath;
        public boolean append = false;
        public int retryCount = 0;
        public String fileName;
        public int bytesReceived = 0;
        public boolean headersRead = false;
        public String mimeType;
        public String title;
        public String uri;

        public DownloadWriter(DownloadInfo info) {

            // Values are copied once, so later reassigning the info's uri, path or title does not
            // reach the writer.
            this.mimeType = normalizeMimeType(info.mimeType);
            uri = info.uri;
            filePath = info.filePath;
            title = info.title;
        }

        public String normalizeMimeType(String type) {
            try {
                // Lower-cases with Locale.ENGLISH so the device language cannot change the result,
                // then drops the parameters after ';': " Text/HTML; charset=UTF-8" becomes
                // "text/html". A null type throws here and comes back as null.
                type = type.trim().toLowerCase(Locale.ENGLISH);
                final int semicolonIndex = type.indexOf(';');
                if (semicolonIndex != -1) {
                    type = type.substring(0, semicolonIndex);
                }
                return type;
            } catch (NullPointerException npe) {
                return null;
            }
        }
    }

    /**
     * Requires a connected network first; then a status other than queued or downloading is
     * refused while control is paused; last, the status must be pending, queued, downloading,
     * paused or paused-by-app. For example, status 195 with control 1 gives false, while 192 with
     * control 1 gives true.
     */
    private boolean canResume() {
        if (!NetworkUtils2.isNetworkConnected((CompatBrowser.getApplication()))) {
            return false;
        }
        // 非排队/下载中的任务被暂停时不可恢复
        if (status != DownloadConstants.STATUS_QUEUED && status != DownloadConstants.STATUS_DOWNLOADING) {
            if (control == DownloadConstants.CONTROL_PAUSED) {
                return false;
            }
        }
        if (status == DownloadConstants.STATUS_PENDING || status == DownloadConstants.STATUS_QUEUED
                || status == DownloadConstants.STATUS_DOWNLOADING || status == DownloadConstants.STATUS_PAUSED
                || status == DownloadConstants.STATUS_PAUSED_BY_APP) {
            return true;
        }
        return false;
    }

    public Collection<Pair<String, String>> getRequestHeaders() {
        // The view is read-only; calling add or remove on it throws UnsupportedOperationException.
        return Collections.unmodifiableList(requestHeaders);
    }

    public boolean isRetryable() {
        // True only for the four flag values listed; any other flag, including 0, is not
        // retryable.
        if (flag == -11
                || flag == 1
                || flag == 10
                || flag == 2) {
            return true;
        }
        return false;
    }


    /**
     * Checks the same status set as the last test in canResume, but skips the network and control
     * checks.
     */
    public boolean isReadyToStart() {
        if (status == DownloadConstants.STATUS_PENDING || status == DownloadConstants.STATUS_QUEUED
                || status == DownloadConstants.STATUS_DOWNLOADING || status == DownloadConstants.STATUS_PAUSED
                || status == DownloadConstants.STATUS_PAUSED_BY_APP) {
            return true;
        }
        return false;
    }

    public boolean isThreadAlive() {
        // After stopThread, cancelThread or interruptThread the field is null, so this returns
        // false even while the old thread is still finishing.
        return thread != null && thread.isAlive();
    }

    void stopThread() {
        if (thread != null) {
            thread.requestStop();
            thread = null;
        }
    }

    void maybeStart() {
        // Pending, queued and paused downloads can pass both guards, yet only DOWNLOADING status
        // gets a thread below.
        if (running) {
            return;
        }
        if (!canResume()) {
            return;
        }

        if (status == DownloadConstants.STATUS_DOWNLOADING) {
            thread = new DownloadThread(CompatBrowser.getApplication(), this);
            running = true;
            // Downloads with flag -11 get a thread but are not counted in the proxy's threadCount.
            if (flag != -11) {
                DownloadManagerProxy.getInstance().threadCount.incrementAndGet();
            }
            DownloadManagerProxy.getInstance().registerThread(thread);
        }
    }

    public String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        } else {
            return DownloadConstants.DEFAULT_USER_AGENT;
        }
    }

    /**
     * 按指定的下载模式创建
     */
    private DownloadInfo(int mode) {
        this.mode = mode;
    }

    /**
     * Stops the thread so that it reports ACTION_CANCEL_DOWNLOADTHREAD, on which DownloadService
     * starts the download again.
     */
    public void cancelThread() {
        if (thread != null) {
            thread.cancelDownload();
            thread = null;
        }
    }

    public void interruptThread() {
        if (thread != null) {
            thread.abortDownload();
            thread = null;
        }
    }

    private DownloadInfo() {
        // With a java.util.Random, nextInt(1001) gives a jitter from 0 to 1000 inclusive.
        jitter = DownloadHelpers.random.nextInt(1001);
    }

    private static void populate(Downloads ev, DownloadInfo info) {
        if (ev == null || info == null) {
            return;
        }
        info.id = ev._id;
        info.uri = ev.uri;
        info.started = true;
        info.filePath = ev._data;
        info.mimeType = ev.mimetype;
        info.destination = ev.destination;

        info.status = ev.status;
        info.numFailed = ev.numfailed;
        // The mask keeps the low 28 bits, so the stored method is never negative; a column value
        // of -1 becomes 268435455.
        info.method = ev.method & 0xFFFFFFF;
        info.lastModified = ev.lastmod;
        info.cookies = ev.cookiedata;
        info.userAgent = ev.useragent;
        info.referer = ev.referer;
        info.totalBytes = ev.total_bytes;
        info.currentBytes = ev.current_bytes;
        info.etag = ev.etag;
        // Only the value 1 marks the download deleted; 0 or any other number reads as false.
        info.deleted = ev.deleted == 1;
        info.title = ev.title;
        info.description = ev.description;
        info.control = ev.control;
        info.flag = ev.flag;
    }

}
