/*
 * Callback contract through which the download service pushes task events to the list it is bound
 * to: a new task, a status change, a deletion, a completion and progress, each keyed by the
 * download's task id.
 */
package com.veltetor.download.ui;

import com.veltetor.downloadprovider.downloads.DownloadInfo;

/**
 * What DownloadService tells the download list it is bound to. The calls come on the service's
 * threads; implementations move them to the UI thread themselves.
 */
public interface DownloadFragmentCallBack {

    void onInsertDownload(DownloadInfo info);

    void onDownloadStatusChange(Long taskId, int status);

    void onDownloadDelete(long taskId);

    void onDownloadComplete(long taskId);

    /**
     * @param totalBytes the value the service passes here is the download's seconds left
     *                   (DownloadInfo.lastRetryTime)
     */
    void onProgressChange(Long taskId, long downloadedBytes, long totalBytes);
}
