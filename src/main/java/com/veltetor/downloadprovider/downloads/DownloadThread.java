/*
 * Runs one download on its own thread. It builds the request from the DownloadInfo, resuming from
 * the file length when the file already holds data, then picks append or restart from the response
 * code. It resolves the destination path and fills info, info.writer and info.fileInfo before
 * sending the header message, then streams the body into the file. The service reads those shared
 * info fields when the handler messages arrive. Other threads stop the run through stopReason, and
 * the first reason set is the one kept. They also cancel info.call, which makes a blocked request
 * or read fail so that the run ends through finishStopped.
 */
package com.veltetor.downloadprovider.downloads;

import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.NetworkUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one DownloadInfo over HTTP into its file and reports to DownloadService through the
 * info's handler (the service's worker thread): ACTION_UPDATEHEAD_DOWNLOADTHREAD once the response
 * headers are known, ACTION_PROGRESS_DOWNLOADTHREAD at most every UPDATE_INTERVAL_MS, and then one
 * of ACTION_SUCCESS (status 200), ACTION_ERROR (HTTP or local failure status), ACTION_PAUSE
 * (status 193, after requestStop or a lost network) or ACTION_CANCEL (after cancelDownload, so the
 * service starts the download again). abortDownload stops it without any report.
 * <p>
 * A download whose file already holds bytes resumes with a Range request; a server that answers
 * 200 instead of 206 makes it start the file again.
 */
public class DownloadThread extends Thread {

    private static final String TAG = "DownloadThread";

    /**
     * Stop reasons; finishStopped sends a pause or cancel message only for the first two, and
     * STOP_NONE means the run goes on.
     */
    private static final int STOP_NONE = 0;
    private static final int STOP_PAUSE = 1;
    private static final int STOP_CANCEL = 2;
    private static final int STOP_ABORT = 3;

    private final Context context;
    private final DownloadInfo info;
    /**
     * Volatile because stop() is called from other threads while the copy loop reads the value
     * before every block.
     */
    private volatile int stopReason = STOP_NONE;

    public DownloadThread(Context context, DownloadInfo info) {
        super("DownloadThread-" + info.id);
        this.context = context;
        this.info = info;
    }

    public long getDownloadId() {
        return info.id;
    }

    /**
     * Pauses: the thread stops at the next block and reports status 193.
     */
    public void requestStop() {
        stop(STOP_PAUSE);
    }

    /**
     * Stops and reports ACTION_CANCEL_DOWNLOADTHREAD, after which the service restarts the
     * download from the beginning.
     */
    public void cancelDownload() {
        stop(STOP_CANCEL);
    }

    /**
     * Stops without reporting anything.
     */
    public void abortDownload() {
        stop(STOP_ABORT);
    }

    private void stop(int reason) {
        // The first reason wins: requestStop followed by abortDownload still ends with a pause
        // message.
        if (stopReason == STOP_NONE) {
            stopReason = reason;
        }
        // Cancelling the call makes a blocked execute() or read() throw IOException. Because
        // stopReason is already set, the catch block sends the run to finishStopped instead of
        // treating it as a failure.
        if (info.call != null) {
            info.call.cancel();
        }
    }

    public void updateFlag(int flag) {
        info.flag = flag;
    }

    private void send(int what) {
        Handler handler = info.handler;
        if (handler != null) {
            // The message carries the DownloadInfo itself, so the service reads the live fields
            // this thread has written; with no handler, nothing is reported.
            handler.obtainMessage(what, info).sendToTarget();
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Every run gets a fresh writer and file info, so nothing from an earlier attempt carries
        // over.
        info.writer = new DownloadInfo.DownloadWriter(info);
        info.fileInfo = new DownloadInfo.FileInfo();
        FileOutputStream out = null;
        Response response = null;
        try {
            long offset = 0;
            File existing = TextUtils.isEmpty(info.filePath) ? null : new File(info.filePath);
            // A resume needs an existing non-empty file and a positive currentBytes, and the
            // offset is the file's length, not currentBytes. Example: a 4096-byte file with
            // currentBytes 4000 sends "Range: bytes=4096-".
            if (existing != null && existing.exists() && existing.length() > 0 && info.currentBytes > 0) {
                offset = existing.length();
            }

            Request.Builder builder = new Request.Builder().url(info.uri);
            builder.header("User-Agent", info.getUserAgent());
            if (!TextUtils.isEmpty(info.referer) && info.referer.startsWith("http")) {
                builder.header("Referer", info.referer);
            }
            if (!TextUtils.isEmpty(info.cookies)) {
                builder.header("Cookie", info.cookies);
            }
            // builder.header replaces a header of the same name, so these extra headers override
            // the User-Agent, Referer or Cookie set above.
            for (Pair<String, String> header : info.getRequestHeaders()) {
                builder.header(header.first, header.second);
            }
            if (offset > 0) {
                builder.header("Range", "bytes=" + offset + "-");
                // If-Range is sent only for an etag starting with a quote, so a server whose file
                // changed answers 200 with the whole body; the code below then rewrites the file.
                if (!TextUtils.isEmpty(info.etag) && info.etag.startsWith("\"")) {
                    builder.header("If-Range", info.etag);
                }
            }

            info.call = DownloadManagerProxy.getInstance().getClient().newCall(builder.build());
            // A stop that came before info.call existed cancelled nothing, so it is caught here. A
            // stop arriving after newCall cancels the call, and execute() then throws.
            if (stopReason != STOP_NONE) {
                finishStopped();
                return;
            }
            response = info.call.execute();
            int code = response.code();
            boolean append;
            // A 206 is honoured only when a range was asked for. Any other 2xx answer restarts at
            // byte 0 and truncates the file.
            if (code == 206 && offset > 0) {
                append = true;
            } else if (code >= 200 && code < 300) {
                append = false;
                offset = 0;
            } else {
                // A 4xx or 5xx code becomes the status itself; any other code, such as a 3xx left
                // after redirects, becomes STATUS_UNHANDLED_HTTP_CODE.
                info.status = code >= 400 && code < 600 ? code : DownloadConstants.STATUS_UNHANDLED_HTTP_CODE;
                finishError();
                return;
            }

            ResponseBody body = response.body();
            long length = body == null ? -1 : body.contentLength();
            // The total counts the bytes already on disk plus the body length, and is -1 when the
            // length is unknown. Example: offset 4096 and Content-Length 10000 give 14096.
            long total = length >= 0 ? length + offset : -1;

            // headers: type, name, destination
            String mime = info.mimeType;
            if (TextUtils.isEmpty(mime) && body != null && body.contentType() != null) {
                mime = info.writer.normalizeMimeType(body.contentType().toString());
            }
            String path = info.filePath;
            // With no stored path, the name comes from the title or from the URL and
            // Content-Disposition. The file is new, so it is written from the start.
            if (TextUtils.isEmpty(path)) {
                String name = !TextUtils.isEmpty(info.title) ? info.title
                        : URLUtil.guessFileName(info.uri, response.header("Content-Disposition"), mime);
                path = DownloadHelpers.resolveDestinationPath(
                        DownloadHelpers.getDestinationDir(mime, name) + File.separator + name, mime);
                offset = 0;
                append = false;
            }
            if (TextUtils.isEmpty(path)) {
                info.status = DownloadConstants.STATUS_FILE_ERROR;
                finishError();
                return;
            }
            File file = new File(path);
            // Missing parent directories are created before the file is opened.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            info.filePath = path;
            info.mimeType = mime;
            info.totalBytes = total;
            info.writer.filePath = path;
            info.writer.mimeType = mime;
            info.writer.title = TextUtils.isEmpty(info.title) ? file.getName() : info.title;
            info.writer.append = append;
            info.fileInfo.filePath = path;
            info.fileInfo.fileName = file.getName();
            info.fileInfo.eTag = response.header("ETag");
            // The download counts as resumable when the server advertises byte ranges or has just
            // answered a range request with 206.
            info.fileInfo.resumable = "bytes".equalsIgnoreCase(response.header("Accept-Ranges")) || code == 206;
            info.fileInfo.offset = offset;
            info.fileInfo.totalSize = total;
            // DownloadService reads the total size from this field.
            info.fileInfo.contentType = String.valueOf(total);
            info.writer.headersRead = true;
            // Sent before the file is opened, so the service already sees the final path, type and
            // total.
            send(DownloadService.ACTION_UPDATEHEAD_DOWNLOADTHREAD);

            // append keeps the bytes already in the file; otherwise the file is truncated.
            out = new FileOutputStream(file, append);
            info.writer.outputStream = out;
            long current = offset;
            long lastUpdate = System.currentTimeMillis();
            long lastBytes = current;
            byte[] buffer = new byte[DownloadConstants.BUFFER_SIZE];
            InputStream in = body == null ? null : body.byteStream();
            if (in != null) {
                int read;
                // stopReason is checked before every read, so a stop ends the loop at the next
                // block even if no call was cancelled.
                while (stopReason == STOP_NONE && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // bytesReceived counts only this run's bytes, while current also includes the
                    // resumed offset.
                    info.writer.bytesReceived += read;
                    info.currentBytes = current;
                    long now = System.currentTimeMillis();
                    if (now - lastUpdate >= DownloadConstants.UPDATE_INTERVAL_MS) {
                        // Bytes per second since the last report; Math.max avoids dividing by
                        // zero. Example: 262144 bytes in 500 ms give 524288 B/s, and with 1048576
                        // bytes left the estimate is 2 s.
                        long speed = (current - lastBytes) * 1000 / Math.max(1, now - lastUpdate);
                        // seconds left at the present speed, 0 when it cannot be told
                        info.lastRetryTime = (total > 0 && speed > 0) ? (total - current) / speed : 0;
                        info.lastModified = now;
                        info.fileInfo.size = current;
                        info.fileInfo.bytesWritten = current - offset;
                        info.fileInfo.lastWritten = now;
                        lastUpdate = now;
                        lastBytes = current;
                        send(DownloadService.ACTION_PROGRESS_DOWNLOADTHREAD);
                    }
                }
            }
            out.flush();
            info.currentBytes = current;
            info.fileInfo.size = current;
            // A stop during the loop leaves it normally, so it must be handled before the size
            // check.
            if (stopReason != STOP_NONE) {
                finishStopped();
                return;
            }
            // A stream that ended short of the announced size is a data error. Example: total
            // 14096 but only 12000 bytes received.
            if (total > 0 && current < total) {
                info.status = DownloadConstants.STATUS_HTTP_DATA_ERROR;
                finishError();
                return;
            }
            // With an unknown length, the bytes received become the total.
            if (total <= 0) {
                info.totalBytes = current;
            }
            info.status = DownloadConstants.STATUS_SUCCESS;
            info.lastModified = System.currentTimeMillis();
            info.lastRetryTime = 0;
            send(DownloadService.ACTION_SUCCESS_DOWNLOADTHREAD);
        } catch (IOException e) {
            LogUtil.e(TAG, "download " + info.id + " failed: " + e);
            // An IOException after a stop is the expected result of cancelling the call, not a
            // failure.
            if (stopReason != STOP_NONE) {
                finishStopped();
            } else if (!NetworkUtils2.isNetworkAvailable(context)) {
                // no network: wait for it as a paused download
                info.status = DownloadConstants.STATUS_WAITING_FOR_NETWORK;
                info.control = DownloadConstants.CONTROL_PAUSED;
                send(DownloadService.ACTION_PAUSE_DOWNLOADTHREAD);
            } else {
                info.status = DownloadConstants.STATUS_HTTP_EXCEPTION;
                finishError();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "download " + info.id + " failed: " + e);
            info.status = DownloadConstants.STATUS_UNKNOWN_ERROR;
            finishError();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
            // Clearing the call means a later stop() no longer cancels a finished request. The
            // stream and the response are closed on every path.
            info.writer.outputStream = null;
            info.call = null;
        }
    }

    private void finishError() {
        // Every error path counts one more failure and stamps the time before the service is told.
        info.numFailed++;
        info.lastModified = System.currentTimeMillis();
        send(DownloadService.ACTION_ERROR_DOWNLOADTHREAD);
    }

    private void finishStopped() {
        // STOP_ABORT falls to the default branch and sends nothing. A pause uses the same
        // waiting-for-network status and paused control as a lost network.
        switch (stopReason) {
            case STOP_PAUSE:
                info.status = DownloadConstants.STATUS_WAITING_FOR_NETWORK;
                info.control = DownloadConstants.CONTROL_PAUSED;
                info.lastRetryTime = 0;
                send(DownloadService.ACTION_PAUSE_DOWNLOADTHREAD);
                break;
            case STOP_CANCEL:
                // the slot is given back here, DownloadService restarts the task on its own
                if (info.running) {
                    // running is cleared so that the slot is given back only once for this task.
                    info.running = false;
                    DownloadManagerProxy.getInstance().activeCount.decrementAndGet();
                }
                send(DownloadService.ACTION_CANCEL_DOWNLOADTHREAD);
                break;
            default:
                break;
        }
    }
}
