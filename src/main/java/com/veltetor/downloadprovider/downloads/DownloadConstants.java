/*
 * Gathers the download module's constants: database column names, intent actions, retry limits,
 * buffer sizes and numeric status codes, plus download directory paths that are loaded once and
 * then cached. The directory getters read string resources through CompatBrowser's application on
 * first use and keep the result in static fields. Each category path is the root path with a
 * resource suffix appended. The static predicates at the end sort a status code by numeric range
 * only, so they apply equally to HTTP codes and to the module's own codes in the 1xx and 4xx
 * bands.
 */
package com.veltetor.downloadprovider.downloads;

import android.text.TextUtils;

import com.veltetor.R;
import com.veltetor.compats.CompatBrowser;

/**
 * 下载模块使用的常量、下载目录及状态码判断方法
 */
public class DownloadConstants {
    public static final String TAG = "DownloadManager";

    // 更新间隔
    public static final long UPDATE_INTERVAL_MS = 1500L;
    //默认文件名
    public static final String DEFAULT_FILENAME = "未知文件名";
    //文件后缀
    public static final String EXT_HTML = ".html";

    /**
     * The column storing the method.
     */
    public static final String COLUMN_METHOD = "method";

    /**
     * Multiplying these two gives 86,400,000 milliseconds per day, which still fits in an int
     * whose limit is 2,147,483,647.
     */
    public static final int MILLIS_PER_SECOND = 1000;
    public static final int SECONDS_PER_DAY = 86400;
    //默认UA
    public static final String DEFAULT_USER_AGENT = "AndroidDownloadManager";
    public static final String EXT_TXT = ".txt";
    public static final String EXT_BIN = ".bin";
    //recover目录
    public static final String DIR_RECOVERY = "recovery";
    public static final String DIR_LOST_FOUND = "lost+found";
    public static final String MIME_APK = "application/vnd.android.package-archive";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_ETAG = "etag";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_IS_PUBLIC_API = "is_public_api";
    public static final String COLUMN_ALLOW_ROAMING = "allow_roaming";
    public static final String COLUMN_HEADER_VALUE = "header_value";
    public static final String COLUMN_IS_VISIBLE = "is_visible_in_downloads_ui";
    public static final String COLUMN_ALLOWED_NETWORK_TYPES = "allowed_network_types";
    public static final String COLUMN_BYPASS_SIZE_LIMIT = "bypass_recommended_size_limit";
    public static final String COLUMN_NUM_FAILED = "numfailed";
    public static final String COLUMN_FLAG = "flag";
    public static final String COLUMN_DOWNLOAD_ID = "download_id";
    public static final String COLUMN_REQUEST_HEADERS = "request_headers";
    public static final int COPY_BUFFER_SIZE = 4096;
    public static final int BUFFER_SIZE = 4096;
    /**
     * Path caches filled by the getters below on first call; a null or empty value means the
     * resource has not been read yet, so a getter keeps reloading until it obtains a non-empty
     * string.
     */
    private static String cachedOtherDir;
    //创建下载目录
    private static String cachedRootDir;
    private static String cachedImageDir;
    private static String cachedMusicDir;
    private static String cachedApkDir;
    private static String cachedVideoDir;
    public static final String COLUMN_HEADER = "header";
    public static final String COLUMN_VALUE = "value";
    /**
     * Action for the managing app to start a download.
     */
    public static final String ACTION_START_DOWNLOAD_NOTIFY = "android.intent.action_START_DOWNLOAD_NOTIFY";

    /**
     * Action for download servie to deal with next task.
     */
    public static final String ACTION_DOWNLOAD_WAKEUP = "android.intent.action.DOWNLOAD_WAKEUP";
    /**
     * Action for the managing app to pause a download.
     */
    public static final String ACTION_PAUSE_DOWNLOAD_NOTIFY = "android.intent.action_PAUSE_DOWNLOAD_NOTIFY";

    public static final String ACTION_DOWNLOAD_PAGER_ACTIVITY = "android.intent.action_DOWNLOAD_PAGER_ACTIVITY";

    public static final boolean ENABLE_NOTIFICATIONS = true;
    private static final boolean LOG_VERBOSE = true;
    static final boolean DEBUG_MODE = false;

    public static final int MAX_RETRIES = 3;
    public static final int RETRY_DELAY_SECONDS = 30;
    public static final int MAX_RETRY_COUNT = 3;
    public static final int DEFAULT_RETRY_AFTER_SECONDS = 30;
    public static final int MAX_REDIRECTS = 3;

    public static final String COLUMN_HINT = "hint";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_SOURCE = "src";
    public static final String COLUMN_MIMETYPE = "mimetype";

    public static final boolean FLAG_VISIBLE_DEFAULT = true;

    public static final String FILENAME_SEQUENCE_SEPARATOR = "-";

    /**
     * Values kept in a download's status field; PENDING (0) and PAUSED_LEGACY (4) lie outside
     * every range the predicates below test, so isInformational, isSuccessStatus and
     * isCompletedStatus all return false for them.
     */
    public static final int STATUS_PENDING = 0;
    /**
     * CONTROL values live in the separate control field, so CONTROL_RUN sharing 0 with
     * STATUS_PENDING does not clash; DownloadInfo.canResume refuses CONTROL_PAUSED unless the
     * status is queued or downloading.
     */
    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;
    public static final int STATUS_PAUSED_LEGACY = 4;
    /**
     * The 19x codes fall in 100–199, so isInformational returns true for the queued, downloading,
     * waiting and paused states.
     */
    public static final int STATUS_QUEUED = 190;
    public static final int STATUS_DOWNLOADING = 192;
    public static final int STATUS_WAITING_FOR_NETWORK = 193;
    public static final int STATUS_WAITING_TO_RETRY = 194;
    public static final int STATUS_PAUSED = 195;
    public static final int STATUS_PAUSED_BY_APP = 196;
    public static final int STATUS_SUCCESS = 200;
    /**
     * Codes from 400 up count both as errors and as completed downloads; the module's own 488–499
     * values still fall in the band isClientError tests.
     */
    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_NOT_ACCEPTABLE = 406;
    public static final int STATUS_LENGTH_REQUIRED = 411;
    public static final int STATUS_PRECONDITION_FAILED = 412;
    public static final int STATUS_UNHANDLED_HTTP_CODE = 488;
    public static final int STATUS_FILE_ALREADY_EXISTS = 488;
    public static final int STATUS_HTTP_DATA_ERROR = 489;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_UNKNOWN_ERROR = 491;
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_UNHANDLED_REDIRECT = 493;
    public static final int STATUS_TOO_MANY_REDIRECTS = 494;
    public static final int STATUS_HTTP_EXCEPTION = 495;
    public static final int STATUS_INSUFFICIENT_SPACE = 496;
    public static final int STATUS_CANNOT_RESUME = 497;
    public static final int STATUS_DEVICE_NOT_FOUND = 498;
    public static final int STATUS_REDIRECT_LOOP = 499;

    public static final String COLUMN_ID_KEY = "_id";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_HOST = "host";
    public static final String COLUMN_NO_INTEGRITY = "no_integrity";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_ENTITY = "entity";
    public static final String COLUMN_OTA_UPDATE = "otaupdate";
    public static final String COLUMN_DATA = "_data";
    public static final String COLUMN_NO_SYSTEM = "no_system";
    public static final String COLUMN_DESTINATION = "destination";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_CONTROL = "control";
    public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";
    public static final String COLUMN_NOTIFICATION_CLASS = "notificationclass";
    public static final String COLUMN_COOKIE_DATA = "cookiedata";
    public static final String COLUMN_NOTIFICATION_EXTRAS = "notificationextras";
    public static final String COLUMN_USER_AGENT = "useragent";
    public static final String COLUMN_REFERER = "referer";
    public static final String COLUMN_OTHER_UID = "otheruid";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_LAST_MODIFIED = "lastmod";
    public static final String COLUMN_STATUS = "status";

    /**
     * Reads the root path from the download_sub_dir resource the first time and reuses it
     * afterwards; CompatBrowser.getApplication() must already return a Context on that first call.
     * There is no locking, so two threads calling at once may each read and store the string.
     */
    public static String getDownloadDir() {
        if (TextUtils.isEmpty(cachedRootDir)) {
            cachedRootDir = CompatBrowser.getApplication().getString(R.string.download_sub_dir);
        }
        return cachedRootDir;
    }

    /**
     * Joins the root path and a resource suffix by plain concatenation with no separator inserted,
     * so any slash has to be part of the resource strings; the music, image, other and video
     * getters below work the same way.
     */
    public static String getApkDir() {
        if (TextUtils.isEmpty(cachedApkDir)) {
            cachedApkDir = getDownloadDir() + CompatBrowser.getApplication().getString(R.string.download_sub_dir_apk);
        }
        return cachedApkDir;
    }
    public static String getMusicDir() {
        if (TextUtils.isEmpty(cachedMusicDir)) {
            cachedMusicDir = getDownloadDir() + CompatBrowser.getApplication().getString(R.string.download_sub_dir_music);
        }
        return cachedMusicDir;
    }

    public static String getImageDir() {
        if (TextUtils.isEmpty(cachedImageDir)) {
            cachedImageDir = getDownloadDir() + CompatBrowser.getApplication().getString(R.string.download_sub_dir_img);
        }
        return cachedImageDir;
    }

    /**
     * Like the other category getters, this calls getDownloadDir first, so the root path is cached
     * as a side effect even when only this folder is asked for.
     */
    public static String getOtherDir() {
        if (TextUtils.isEmpty(cachedOtherDir)) {
            cachedOtherDir =  getDownloadDir() + CompatBrowser.getApplication().getString(R.string.download_sub_dir_other);
        }
        return cachedOtherDir;
    }

    public static String getVideoDir() {
        if (TextUtils.isEmpty(cachedVideoDir)) {
            cachedVideoDir = getDownloadDir() + CompatBrowser.getApplication().getString(R.string.download_sub_dir_video);
        }
        return cachedVideoDir;
    }

    /**
     * Covers 400–499 inclusive; for example STATUS_CANCELED 490 and STATUS_INSUFFICIENT_SPACE 496
     * both give true.
     */
    public static boolean isClientError(int status) {
        return (status >= 400 && status < 500);
    }

    /**
     * True for a final state, meaning success (200–299) or any error (400–599); 200 and 495 give
     * true, while 192 downloading, 195 paused and anything in 300–399 give false.
     */
    public static boolean isCompletedStatus(int status) {
        return (status >= 200 && status < 300) || (status>=400&&status<600);
    }

    /**
     * True for 100–199, which covers STATUS_QUEUED 190 through STATUS_PAUSED_BY_APP 196 but not
     * STATUS_PENDING 0.
     */
    public static boolean isInformational(int status) {
        return (status >= 100 && status < 200);
    }

    /**
     * The client and server error bands together, 400–599.
     */
    public static boolean isErrorStatus(int status) {
        return (status >= 400 && status < 600);
    }

    public static boolean isServerError(int status) {
        return (status >= 500 && status < 600);
    }

    /**
     * Only 200–299; STATUS_SUCCESS 200 is the one constant defined in this band.
     */
    public static boolean isSuccessStatus(int status) {
        return (status >= 200 && status < 300);
    }
}
