/*
 * Handles the download module's broadcasts by comparing the intent action. A connectivity change
 * is passed on to DownloadService together with the connection state, and a wakeup simply starts
 * that service. The start and pause actions act on one download through DownloadManager by id, and
 * the pager action opens the downloads page. Shutdown pauses every stored download. A package
 * install is reported and its install record then cleared.
 */
package com.veltetor.downloadprovider.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.DownloadDatabase;
import com.veltetor.download.ui.DownLoadPagerActivity;

import java.util.List;

/**
 * 下载广播接收者
 */

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A missing NetworkInfo extra counts as disconnected.
            boolean isConnected = info != null && info.isConnected();
            // Falls back to the application Context when none is passed in; if neither is
            // available, the service is not started.
            Context startContext = context != null ? context : (CompatBrowser.getApplication() != null ? CompatBrowser.getApplication() : null);
            if (startContext != null) {
                Intent service = new Intent(startContext, DownloadService.class);
                service.putExtra("action", 11);
                service.putExtra("isConnect", isConnected);
                ActivityUtil.startService(startContext, service);
            }
        }
        else if (TextUtils.equals(intent.getAction(), DownloadConstants.ACTION_DOWNLOAD_WAKEUP)) {
            ActivityUtil.startService(context, new Intent(context, DownloadService.class));
        }
        else if (TextUtils.equals(intent.getAction(), DownloadConstants.ACTION_START_DOWNLOAD_NOTIFY)) {
            // Acts only when downloadId is present and NetworkUtils2 reports the network
            // available; otherwise the broadcast is ignored. The id is read as an int here but as
            // a long in the pause branch, so a sender must store the matching type, or Android
            // returns the -1 default.
            if (intent.hasExtra("downloadId")) {
                boolean isNetConnected = NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication(), true);
                if (isNetConnected) {
                    //启动下载任务，重新线程
                    int downloadId = intent.getIntExtra("downloadId", -1);
                    DownloadManager.getInstance().stopDownload(downloadId);
                }
            }
        }
        else if (TextUtils.equals(intent.getAction(), DownloadConstants.ACTION_PAUSE_DOWNLOAD_NOTIFY)) {
            if (intent.hasExtra("downloadId")) {
                //暂停下载任务，停止线程
                LogUtil.debug("DownloadService", "Pause DownloadInfo ： ");
                long downloadId = intent.getLongExtra("downloadId", -1);
                DownloadManager.getInstance().pauseDownload(downloadId);
            }
        }
        else if (TextUtils.equals(intent.getAction(), DownloadConstants.ACTION_DOWNLOAD_PAGER_ACTIVITY)) {
           Intent downloadPageIntent = new Intent(context.getApplicationContext(),DownLoadPagerActivity.class);
            if (intent.getExtras()!=null){
                downloadPageIntent.putExtras(intent.getExtras());
            }
            // NEW_TASK is needed to start an activity from a receiver's non-activity Context;
            // SINGLE_TOP reuses the page when it is already on top instead of stacking another
            // copy.
            downloadPageIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(downloadPageIntent);
        }
        else if (TextUtils.equals(intent.getAction(), Intent.ACTION_SHUTDOWN)) {
           // Pauses each download stored in DownloadDatabase one at a time; a null or empty list
           // skips the loop.
           List<Downloads> downlist = DownloadDatabase.getInstance().getAllDownloads();
           DownloadManager downloadManager = DownloadManager.getInstance();
           if (downlist != null && downlist.size() !=0 && downloadManager != null) {
               for (Downloads downloads : downlist) {
                    downloadManager.pauseDownload(downloads._id);
               }
           }
        }
        else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)
                && intent.getData() != null) {
            // The scheme-specific part of the package URI is the installed package name; it is
            // reported first and its record cleared afterwards.
            String pkg = intent.getData().getSchemeSpecificPart();
            AppInstallReporter.reportRecordedInstall(pkg);
            AppInstallReporter.clearInstallRecord(pkg);
        }
    }
}
