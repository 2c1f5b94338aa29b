package com.veltetor.download.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.veltetor.R;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.downloadprovider.downloads.DownloadConstants;
import com.veltetor.downloadprovider.downloads.DownloadHelpers;
import com.veltetor.downloadprovider.downloads.DownloadInfo;
import com.veltetor.downloadprovider.downloads.DownloadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Texts, icons and file actions for the rows of the download list and the download
 * notifications.
 */
public class DownloadItemUtils {

    private static final String TAG = "DownloadItemUtils";

    /**
     * The title shown for a download: its title, else its file name, else the name from its url.
     */
    public static String getTitle(DownloadInfo info) {
        // A null info yields an empty title rather than the default name.
        if (info == null) {
            return "";
        }
        if (!TextUtils.isEmpty(info.title)) {
            return info.title;
        }
        if (!TextUtils.isEmpty(info.filePath)) {
            // Only the last path component is shown, e.g. "/sdcard/Download/a.pdf" gives "a.pdf".
            return new File(info.filePath).getName();
        }
        return getDefaultFileName(info);
    }

    /**
     * The name a download gets when it has no other: the last segment of its url, or
     * DownloadConstants.DEFAULT_FILENAME.
     */
    public static String getDefaultFileName(DownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.uri)) {
            return DownloadConstants.DEFAULT_FILENAME;
        }
        String name = Uri.parse(info.uri).getLastPathSegment();
        return TextUtils.isEmpty(name) ? DownloadConstants.DEFAULT_FILENAME : name;
    }

    public static String getDownloadUrl(DownloadInfo info) {
        return info == null ? null : info.uri;
    }

    /**
     * Percent done, 0 to 100; 0 while the size is unknown.
     */
    public static int getProgress(DownloadInfo info) {
        // A total of zero or less means the size is unknown, so no percentage is derived from it.
        if (info == null || info.totalBytes <= 0 || info.currentBytes <= 0) {
            return 0;
        }
        if (info.currentBytes >= info.totalBytes) {
            return 100;
        }
        // Integer division truncates: 1,500 of 3,000 bytes gives 50 and 2,999 of 3,000 gives 99,
        // so 100 comes only from the branch above.
        return (int) (info.currentBytes * 100 / info.totalBytes);
    }

    /**
     * "downloaded/total", e.g. "1.50 MB/3.00 MB"; only the downloaded size while the total is
     * unknown.
     */
    public static String getProgressText(Context context, DownloadInfo info) {
        if (info == null) {
            return "";
        }
        // Negative byte counts are clamped to zero before formatting.
        String current = Formatter.formatFileSize(context, Math.max(0, info.currentBytes));
        if (info.totalBytes <= 0) {
            return current;
        }
        return current + "/" + Formatter.formatFileSize(context, info.totalBytes);
    }

    public static String formatSizeText(Context context, DownloadInfo info) {
        return getProgressText(context, info);
    }

    /**
     * The text of a running download: the time left.
     */
    public static String getStatusText(long secondsLeft) {
        return formatTimeLeft(secondsLeft);
    }

    /**
     * Seconds left as "mm:ss", or "h:mm:ss" from one hour on; "" when not known (0 or less).
     */
    public static String formatTimeLeft(long secondsLeft) {
        if (secondsLeft <= 0) {
            return "";
        }
        // Example: 3,725 seconds gives h=1, m=2, s=5 and so "1:02:05"; 125 seconds gives "02:05".
        long h = secondsLeft / 3600;
        long m = (secondsLeft % 3600) / 60;
        long s = secondsLeft % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * The size of a finished download.
     */
    public static String getCompletedSummary(Context context, DownloadInfo info) {
        if (info == null) {
            return "";
        }
        // When the total was never known, the downloaded count stands in as the size.
        long size = info.totalBytes > 0 ? info.totalBytes : info.currentBytes;
        return Formatter.formatFileSize(context, Math.max(0, size));
    }

    /**
     * When a finished download ended, "yyyy-MM-dd HH:mm"; "" when not known.
     */
    public static String getCompletedDetail(DownloadInfo info) {
        if (info == null || info.lastModified <= 0) {
            return "";
        }
        // lastModified is read as milliseconds since the epoch and shown in the device's default
        // locale and time zone; a new formatter is built on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(info.lastModified));
    }

    /**
     * Shows the row's icon: a finished apk shows the app's own icon, everything else the file
     * icon. state is the row's display status (see DownloadListAdapter.getItemStatus).
     */
    public static void setIcon(Context context, ImageView view, int state, DownloadInfo info) {
        if (view == null) {
            return;
        }
        // Only display state 1 with a path ending in .apk, compared without regard to case, tries
        // the package icon.
        if (state == 1 && info != null && !TextUtils.isEmpty(info.filePath)
                && info.filePath.toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pkg = pm.getPackageArchiveInfo(info.filePath, 0);
                if (pkg != null && pkg.applicationInfo != null) {
                    ApplicationInfo appInfo = pkg.applicationInfo;
                    // The archive's ApplicationInfo has no source location of its own, so both
                    // source dirs are pointed at the apk file for loadIcon to read the icon out of
                    // it.
                    appInfo.sourceDir = info.filePath;
                    appInfo.publicSourceDir = info.filePath;
                    view.setImageDrawable(appInfo.loadIcon(pm));
                    return;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "apk icon " + e);
            }
        }
        view.setImageResource(R.drawable.download_file_ico);
    }

    /**
     * Opens a finished download with the app that handles its type; an apk goes to the installer.
     */
    public static void openFile(Activity activity, DownloadInfo info) {
        if (activity == null || info == null || TextUtils.isEmpty(info.filePath)) {
            return;
        }
        String path = info.filePath.startsWith("file://") ? Uri.parse(info.filePath).getPath() : info.filePath;
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        String mime = info.mimeType;
        if (TextUtils.isEmpty(mime)) {
            // With no stored MIME type, the type is guessed from the file's extension and may
            // still be null.
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        // Either signal sends the file to the installer, so an apk stored under another MIME type
        // still installs.
        if (DownloadConstants.MIME_APK.equals(mime) || path.toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
            DownloadHelpers.installApk(activity, path, DownloadConstants.MIME_APK);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(activity,
                        ResourceUtils.getString(activity, R.string.provider_file_authorities), file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, TextUtils.isEmpty(mime) ? "*/*" : mime);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "open failed " + e);
        }
    }

    /**
     * Starts a failed download again from the beginning.
     */
    public static void startDownload(Activity activity, long id, String url) {
        // The url only gates the call; the restart itself goes by id.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadManager.getInstance().restartDownload(id);
    }

    /**
     * After a rename: the file at filePath gets the name newName in the same folder, keeping the
     * file's extension when newName has none (as the record does), unless a file of that name is
     * already there, and the media index is told.
     */
    public static void renameFile(String filePath, String newName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(newName)) {
            return;
        }
        String path = filePath.startsWith("file://") ? Uri.parse(filePath).getPath() : filePath;
        File from = new File(path);
        int dot = from.getName().lastIndexOf('.');
        // Example: "movie.mp4" renamed to "clip" becomes "clip.mp4"; a new name with a dot after
        // its first character, such as "clip.avi", is kept as given.
        if (newName.lastIndexOf('.') <= 0 && dot > 0) {
            newName += from.getName().substring(dot);
        }
        File to = new File(from.getParentFile(), newName);
        // An existing file of the new name is never overwritten, and a missing source is skipped.
        if (!to.exists() && from.exists()) {
            from.renameTo(to);
        }
        // Both the old and the new path are scanned whether or not the rename happened, so the
        // index can drop the old entry and add the new one.
        DownloadHelpers.scanFiles(CompatBrowser.getApplication(), new String[]{path, to.getPath()}, null);
    }

    /**
     * With deleteFile, removes the files of the given downloads and tells the media index.
     */
    public static void deleteFiles(List<DownloadInfo> infos, boolean deleteFile) {
        if (!deleteFile || infos == null || infos.isEmpty()) {
            return;
        }
        List<String> paths = new ArrayList<String>();
        for (DownloadInfo info : infos) {
            // Entries without a path are skipped; every other path is deleted and collected for a
            // single scan.
            if (info != null && !TextUtils.isEmpty(info.filePath)) {
                DownloadHelpers.deleteFile(info.filePath);
                paths.add(info.filePath);
            }
        }
        if (!paths.isEmpty()) {
            // scanFiles takes an array, so the collected paths are copied into one.
            String[] array = new String[paths.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = paths.get(i);
            }
            DownloadHelpers.scanFiles(CompatBrowser.getApplication(), array, null);
        }
    }
}
