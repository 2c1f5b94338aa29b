/*
 * Reports download-finished and install-finished events for downloaded apps, both to the
 * statistics event log and to a remote endpoint through QQAppDownloadManager. reportInstall runs
 * when a download ends and sorts it by its description: empty, a "download:"-prefixed JSON
 * carrying dl_type, or a QQAppInfoBO JSON. In some of these cases it stores the download id under
 * the APK's package name in a private SharedPreferences file. reportRecordedInstall later uses
 * that package-to-id mapping to reload the description from DownloadDatabase and send the matching
 * install report, so it acts only after saveDownloadId has stored an id for that package.
 */
package com.veltetor.downloadprovider.downloads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.DownloadDatabase;
import com.veltetor.qqstore.QQAppDownloadManager;
import com.veltetor.qqstore.model.QQAppBodyBO;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

public class AppInstallReporter {

    /**
     * Preferences file keyed by package name with download ids as values, shared by
     * saveDownloadId, getRecordedDownloadId and clearInstallRecord.
     */
    private static final String PREF_NAME = "install_report_pref";

    /**
     * The description chooses the reporting path. Only the Toutiao case (dl_type 3) and a parsed
     * QQAppInfoBO whose replaceTag is false store the id for a later install report. The other
     * paths leave no record, so reportRecordedInstall returns early for them.
     */
    public static void reportInstall(long downloadId, String description, String url, String currentPath) {
        if (TextUtils.isEmpty(description)) {
            //原始下载
            reportOriginalDownload(url, currentPath, false);
            TJUtils.logEvent(new String[]{"pop_download_confirm_finish"});
            return;
        }

        if (description.startsWith("download:")) {
            // Drops the 9-character "download:" prefix so the rest parses as JSON, e.g.
            // download:{"dl_type":3} becomes {"dl_type":3} and selects case 3.
            String subDescription = description.substring(9);
            int type = parseDownloadType(subDescription);
            // Types 0 and 1 differ only in the replace flag sent and the extra event for 1. Any
            // other value, including the -1 from a failed parse, reports nothing.
            switch (type) {
                case 0:
                    reportOriginalDownload(url, currentPath, false);
                    break;
                case 1:
                    reportOriginalDownload(url, currentPath, true);
                    TJUtils.logEvent(new String[]{"pop_download_confirm_finish"});
                    break;
                case 3:
                    reportToutiaoDownload(downloadId, url, currentPath);
                    break;
            }
        } else {
            // Any other non-empty description is treated as QQAppInfoBO JSON. A null result from a
            // failed parse skips all reporting.
            QQAppBodyBO.QQAppInfoBO appInfoBO = parseAppInfo(description);
            if (appInfoBO != null) {
                reportDownloadFinished(appInfoBO);
                if (!appInfoBO.replaceTag) {
                    saveDownloadId(appInfoBO.packageName, downloadId);
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when the text is not valid QQAppInfoBO JSON, after printing
     * the stack trace.
     */
    public static QQAppBodyBO.QQAppInfoBO parseAppInfo(String description) {
        try {
            return JSON.parseObject(description, QQAppBodyBO.QQAppInfoBO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void clearInstallRecord(String packageName) {
        CompatBrowser.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(packageName).apply();
    }


    /**
     * Returns -1 when no id is stored for the package, and reportRecordedInstall treats that as
     * nothing to report.
     */
    public static long getRecordedDownloadId(String packageName) {
        return CompatBrowser.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getLong(packageName, -1);
    }

    /**
     * Applies the same prefix split as reportInstall but sends install events instead of download
     * events. The stored id is left in place here; clearInstallRecord is what removes it.
     */
    public static void reportRecordedInstall(String packageName) {
        long downloadId = getRecordedDownloadId(packageName);
        if (downloadId < 0)
            return;
        // Null when the download row no longer exists, and the emptiness check below skips that
        // case too.
        String description = getDownloadDescription(downloadId);
        if(!TextUtils.isEmpty(description)){
            //区分从Toutiao和其他下载的
            if (description.startsWith("download:")) {
                reportToutiaoInstall(description);
            }else{
                QQAppBodyBO.QQAppInfoBO appInfoBO = null;
                try {
                    // A parse failure leaves appInfoBO null, and reportInstallFinished ignores
                    // null.
                    appInfoBO = JSON.parseObject(description, QQAppBodyBO.QQAppInfoBO.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reportInstallFinished(appInfoBO);
            }
        }
    }

    /**
     * Strips the 9-character prefix as reportInstall does, and only dl_type 3 logs an event.
     */
    private static void reportToutiaoInstall(String description){
        if (TextUtils.isEmpty(description))
            return;
        int type = parseDownloadType(description.substring(9));
        if (type == 3) {
            TJUtils.logEvent(new String[]{"news_item_installOver_toutiao"});
        }
    }

    /**
     * businessId picks the event name and the second argument of postInstall, and a businessId
     * other than the three matched ones sends nothing. The callbacks only log a successful
     * response body.
     */
    private static void reportInstallFinished(QQAppBodyBO.QQAppInfoBO appInfoBO) {
        if (appInfoBO != null) {
            if (TextUtils.equals(appInfoBO.businessId, "2345Browser")) {
                TJUtils.logEvent(new String[]{"pop_download_install_installOver"});
                QQAppDownloadManager.postInstall(appInfoBO, "replaceAppByUrl", new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.log("QQREPORT", "reportInstallFinished " + response.body());
                    }
                });
            } else if (TextUtils.equals(appInfoBO.businessId, "2345Search")) {
                TJUtils.logEvent(new String[]{"search_app_installOver"});
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("done").type("search").pageName("assoc").position("install"));
                QQAppDownloadManager.postInstall(appInfoBO, "getSearchSuggestSoft", new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.log("QQREPORT", "reportInstallFinished " + response.body());
                    }
                });
            } else if (TextUtils.equals(appInfoBO.businessId, "2345liulanqi2")) {
                TJUtils.logEvent(new String[]{"down_install_recomdown"});
                QQAppDownloadManager.postInstall(appInfoBO, "getRecomSoft", new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.log("QQREPORT", "reportInstallFinished " + response.body());
                    }
                });
            }
        }
    }

    /**
     * Unparseable text, or a dl_type that is missing or not numeric, ends in the catch and yields
     * -1, which no caller's case matches.
     */
    private static int parseDownloadType(String description) {
        try {
            JSONObject jsonObject = JSON.parseObject(description);
            return jsonObject.getByte("dl_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The finish event is logged before the APK is parsed, so it is sent even when the file is not
     * a readable package. Only a parsed package gets its id stored for the later install report.
     */
    private static void reportToutiaoDownload(long downloadId, String url, String currentPath) {
        TJUtils.logEvent(new String[]{"news_item_finish_toutiao"});
        PackageInfo pkInfo = CompatBrowser.getApplication().getPackageManager().getPackageArchiveInfo(currentPath, 0);
        if (pkInfo == null)
            return;
        saveDownloadId(pkInfo.packageName, downloadId);
    }

    /**
     * Mirrors reportInstallFinished with download events and postDownload: businessId picks the
     * event and endpoint name, and unmatched ids send nothing.
     */
    private static void reportDownloadFinished(QQAppBodyBO.QQAppInfoBO qqAppInfoBO) {
        if (qqAppInfoBO == null)
            return;
        if (TextUtils.equals(qqAppInfoBO.businessId, "2345Browser")) {
            TJUtils.logEvent(new String[]{"pop_download_install_finish"});
            QQAppDownloadManager.postDownload(qqAppInfoBO, "replaceAppByUrl", new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    LogUtil.log("QQREPORT", "reportDownload " + response.body());
                }
            });
        } else if (TextUtils.equals(qqAppInfoBO.businessId, "2345Search")) {
            TJUtils.logEvent(new String[]{"search_app_finish"});
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("done").type("search").pageName("assoc").position("download"));
            QQAppDownloadManager.postDownload(qqAppInfoBO, "getSearchSuggestSoft", new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    LogUtil.log("QQREPORT", "reportDownload " + response.body());
                }
            });
        } else if (TextUtils.equals(qqAppInfoBO.businessId, "2345liulanqi2")) {
            TJUtils.logEvent(new String[]{"down_finish_recomdown"});
            QQAppDownloadManager.postDownload(qqAppInfoBO, "getRecomSoft", new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    LogUtil.log("QQREPORT", "reportDownload " + response.body());
                }
            });
        }
    }

    /**
     * Builds the app record from the APK itself, since this download has no QQAppInfoBO. Nothing
     * is sent when the path is empty, the file is missing or it does not parse as a package.
     */
    private static void reportOriginalDownload(String url, String path, boolean replace) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            String appName = "";
            PackageManager pm = CompatBrowser.getApplication().getPackageManager();
            PackageInfo pkInfo = pm.getPackageArchiveInfo(path, 0);
            if (pkInfo == null)
                return;
            if (pkInfo.applicationInfo != null) {
                // The app name stays empty when the archive has no applicationInfo.
                appName = pkInfo.applicationInfo.loadLabel(pm).toString();
            }
            QQAppBodyBO.QQAppInfoBO appInfo = new QQAppBodyBO.QQAppInfoBO();
            appInfo.packageName = pkInfo.packageName;
            appInfo.versionCode = pkInfo.versionCode;
            appInfo.originalUrl = url;
            appInfo.replaceSuccess = replace;
            // Marks the record as built from the file rather than parsed from a description. The
            // replace flag is true only for dl_type 1.
            appInfo.isOriginFile = true;
            appInfo.appName = appName;
            QQAppDownloadManager.postDownload(appInfo, "replaceAppByUrl", new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    LogUtil.log("QQREPORT", "Original reportDownload " + response.body());
                }
            });
        }
    }

    /**
     * Null when no download row has this id.
     */
    private static String getDownloadDescription(long downloadId) {
        Downloads downloads = DownloadDatabase.getInstance().queryDownload(downloadId);

        if (downloads != null) {
            return downloads.description;
        }
        return null;
    }

    /**
     * Overwrites any id already stored for the package. apply writes to disk asynchronously, but
     * the new value is readable in memory at once.
     */
    public static void saveDownloadId(String packageName, long downloadId) {
        SharedPreferences.Editor edit = CompatBrowser.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit();
        edit.putLong(packageName, downloadId);
        edit.apply();
    }
}
