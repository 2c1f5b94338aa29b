package com.veltetor.downloadprovider.downloads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.download.ui.DownloadConfirmPopup;
import com.veltetor.qqstore.model.QQAppBodyBO;

import java.io.File;
import java.util.Locale;
import java.util.Random;

/**
 * Starting downloads (through the confirm popup or directly), choosing where they are saved, and
 * the file actions on finished downloads.
 */
public class DownloadHelpers {

    private static final String TAG = "DownloadHelpers";

    public static final Random random = new Random(System.currentTimeMillis());

    /**
     * The folder and free-space texts of the download-folder chooser now on screen, if any; the
     * browser fills them in when a folder is picked.
     */
    public static TextView downloadPathView;
    public static TextView freeSpaceView;

    /**
     * Shows the confirm popup for a file the page wants to download. Returns false when there is
     * nothing to download or no live activity to show it in.
     */
    public static boolean startDownload(Activity activity, String url, long contentLength,
                                        String contentDisposition, String mimeType) {
        // A finishing activity cannot host a new popup, so the request is refused and false tells
        // the caller that nothing was shown.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return false;
        }
        // No replacing app is passed here, unlike startReplacedDownload.
        DownloadConfirmPopup popup = new DownloadConfirmPopup(activity, null, url, contentLength,
                contentDisposition, mimeType, false, null);
        popup.showAtBottom();
        return true;
    }

    /**
     * Same as startDownload, but the popup offers the replacing app from the app store first.
     */
    public static boolean startReplacedDownload(Activity activity, String url, long contentLength,
                                                String contentDisposition, String mimeType,
                                                QQAppBodyBO.QQAppInfoBO appInfo) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return false;
        }
        DownloadConfirmPopup popup = new DownloadConfirmPopup(activity, appInfo, url, contentLength,
                contentDisposition, mimeType, false, null);
        popup.showAtBottom();
        return true;
    }

    /**
     * Called when the type and length of a link are known: asks the user as startDownload does.
     */
    public static void handleDownload(Activity activity, String url, long contentLength,
                                      String contentDisposition, String mimeType) {
        // The boolean from startDownload is dropped here.
        startDownload(activity, url, contentLength, contentDisposition, mimeType);
    }

    /**
     * With continueDownload the file is queued at once and false is returned (nothing left to
     * confirm); otherwise true, and the user confirms in the popup.
     */
    public static boolean tryStartDownload(Activity activity, String url, long fileSize,
                                           String contentDisposition, String mimeType,
                                           String fileName, boolean continueDownload) {
        if (continueDownload) {
            // The file is queued with no referer; false is returned whether or not the enqueue
            // produced an id.
            startDownload(activity, url, fileSize, contentDisposition, mimeType, fileName, null);
            return false;
        }
        return true;
    }

    /**
     * Queues the download and returns its id (0 when it could not be queued). The file goes to
     * the folder for its type under the download folder, named fileName or a name guessed from the
     * url. referer is the page the link came from, or a "download:{...}" scheme telling the
     * download's type.
     */
    public static long startDownload(Activity activity, String url, long fileSize,
                                     String contentDisposition, String mimeType, String fileName,
                                     String referer) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        if (TextUtils.isEmpty(fileName)) {
            // URLUtil.guessFileName tries the Content-Disposition header, then the url, and adds
            // an extension from the MIME type when it can.
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        }
        // Example: an apk named "a.apk" resolves into the apk folder and becomes "a-1.apk" if
        // "a.apk" is already there; a folder that cannot be created yields "".
        String path = resolveDestinationPath(getDestinationDir(mimeType, fileName) + File.separator + fileName, mimeType);
        DownloadManager.DownloadRequest request;
        try {
            request = new DownloadManager.DownloadRequest(Uri.parse(url));
        } catch (Exception e) {
            // A url that the request rejects yields 0 rather than an exception.
            return 0;
        }
        // The title is taken from the resolved path, so it shows the numbered name actually used;
        // it falls back to fileName when the path came back empty.
        request.setTitle(TextUtils.isEmpty(path) ? fileName : new File(path).getName())
                .setMimeType(mimeType)
                .setReferer(referer)
                .setTotalBytes(fileSize);
        // path may be "" here when the folder could not be made.
        request.setLocalPath(path);
        return DownloadManager.getInstance().enqueue(request);
    }

    /**
     * Queues an app from the app store; extra (the app's JSON) is kept as the description so that
     * the install can be reported later.
     */
    public static long startAppDownload(Activity activity, QQAppBodyBO.QQAppInfoBO appInfo, String extra) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.apkUrl)) {
            return 0;
        }
        String fileName = buildAppFileName(appInfo.apkUrl, appInfo.appName);
        // The apk MIME type is forced, so the file always lands in the apk folder and gets a
        // unique .apk name.
        String path = resolveDestinationPath(getDestinationDir(DownloadConstants.MIME_APK, fileName) + File.separator + fileName,
                DownloadConstants.MIME_APK);
        long size = 0;
        try {
            if (!TextUtils.isEmpty(appInfo.fileSize)) {
                // The store sends the size as text; surrounding spaces are trimmed, and a
                // non-numeric value leaves 0.
                size = Long.parseLong(appInfo.fileSize.trim());
            }
        } catch (NumberFormatException ignored) {
        }
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(Uri.parse(appInfo.apkUrl));
        request.setTitle(TextUtils.isEmpty(path) ? fileName : new File(path).getName())
                .setMimeType(DownloadConstants.MIME_APK)
                .setDescription(extra)
                .setTotalBytes(size);
        request.setLocalPath(path);
        return DownloadManager.getInstance().enqueue(request);
    }

    /**
     * Saves a picture to the image folder without asking; an empty name is guessed from the url.
     */
    public static long downloadImage(Activity activity, String url, String fileName) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        String mime = null;
        // The extension is lowercased before lookup because the MIME map is keyed by lowercase
        // extensions.
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!TextUtils.isEmpty(ext)) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ENGLISH));
        }
        if (mime == null) {
            // The fallback keeps the file in the image folder, which getDestinationDir chooses for
            // any image/ type.
            mime = "image/jpeg";
        }
        // Size 0 is passed as the total because it is not known before the download.
        return startDownload(activity, url, 0, null, mime, fileName, null);
    }

    /**
     * "appName.apk", or the last path segment of the url when there is no name.
     */
    public static String buildAppFileName(String apkUrl, String appName) {
        // Example: "Foo " gives "Foo.apk"; "Foo.APK" is kept as it is, since the suffix test
        // ignores case.
        String name = appName == null ? "" : appName.trim();
        if (TextUtils.isEmpty(name)) {
            // With no name, the url supplies one, guessed for the apk MIME type.
            name = URLUtil.guessFileName(apkUrl, null, DownloadConstants.MIME_APK);
        }
        if (!name.toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
            name = name + ".apk";
        }
        return name;
    }

    /**
     * The folder for a file of this type: the apk, image, music, video or other folder under the
     * download folder on external storage.
     */
    public static String getDestinationDir(String mimeType, String fileName) {
        String mime = mimeType == null ? "" : mimeType.toLowerCase(Locale.ENGLISH);
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ENGLISH);
        String sub;
        // The apk test comes first and also looks at the name, so an apk served under a generic
        // type still goes to the apk folder.
        if (DownloadConstants.MIME_APK.equals(mime) || name.endsWith(".apk")) {
            sub = DownloadConstants.getApkDir();
        } else if (mime.startsWith("image/")) {
            sub = DownloadConstants.getImageDir();
        } else if (mime.startsWith("audio/")) {
            sub = DownloadConstants.getMusicDir();
        } else if (mime.startsWith("video/")) {
            sub = DownloadConstants.getVideoDir();
        } else {
            sub = DownloadConstants.getOtherDir();
        }
        // The sub-folder string is appended to the external storage root as it is, with no
        // separator added.
        return Environment.getExternalStorageDirectory().getPath() + sub;
    }

    /**
     * Makes path usable as a new file: a name without extension gets the one for mimetype, the
     * folder is created, and a name already taken gets "-1", "-2", ... before its extension
     * ("a.apk" becomes "a-1.apk"). Returns "" for an empty path or a folder that cannot be made.
     */
    public static String resolveDestinationPath(String path, String mimetype) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        File file = new File(path);
        File dir = file.getParentFile();
        String name = file.getName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // The folder is created here, before the uniqueness check; failing to create it ends with
        // "".
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "cannot create " + dir);
            return "";
        }
        // dot > 0 treats a leading dot as part of the name, so ".nomedia" has no extension.
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Example: "report" with "application/pdf" becomes "report.pdf" when the MIME map knows
        // the type; unknown text types get the HTML or text extension, and anything else gets the
        // binary one.
        if (TextUtils.isEmpty(ext) && !TextUtils.isEmpty(mimetype)) {
            String guessed = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
            if (!TextUtils.isEmpty(guessed)) {
                ext = "." + guessed;
            } else if (mimetype.startsWith("text/")) {
                ext = "text/html".equalsIgnoreCase(mimetype) ? DownloadConstants.EXT_HTML : DownloadConstants.EXT_TXT;
            } else {
                ext = DownloadConstants.EXT_BIN;
            }
        }
        File target = new File(dir, base + ext);
        int sequence = 1;
        // Counting starts at 1 and stops at the first free name: with "a.apk" and "a-1.apk" both
        // taken, the result is "a-2.apk". The file itself is not created.
        while (target.exists()) {
            target = new File(dir, base + DownloadConstants.FILENAME_SEQUENCE_SEPARATOR + sequence + ext);
            sequence++;
        }
        return target.getPath();
    }

    /**
     * Opens the system installer for a downloaded apk.
     */
    public static void installApk(Context context, String filePath, String mimeType) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        if (filePath.startsWith("file://")) {
            filePath = Uri.parse(filePath).getPath();
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = TextUtils.isEmpty(mimeType) ? DownloadConstants.MIME_APK : mimeType;
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context,
                        ResourceUtils.getString(context, R.string.provider_file_authorities), file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, type);
            context.startActivity(intent);
        } catch (Exception e) {
            // A missing installer, or a path outside the provider's configured folders, is logged,
            // and nothing opens.
            LogUtil.e(TAG, "install failed " + e);
        }
    }

    /**
     * Deletes a downloaded file, given as a path or a file:// uri. True when it is gone.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        File file = new File(path);
        // A file already gone counts as deleted, so only a failed delete of an existing file gives
        // false.
        return !file.exists() || file.delete();
    }

    /**
     * Tells the media index that these files changed (were added or deleted).
     */
    public static void scanFiles(Context context, String[] paths, String[] mimeTypes) {
        if (context == null || paths == null || paths.length == 0) {
            return;
        }
        try {
            // Null MIME types let the scanner judge each file by its extension, and no completion
            // callback is requested.
            MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "scan failed " + e);
        }
    }
}
