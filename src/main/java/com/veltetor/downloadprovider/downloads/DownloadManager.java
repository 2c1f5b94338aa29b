/*
 * Front end of the app's download queue. It turns DownloadRequest builders into Downloads records,
 * stores them in DownloadDatabase, and asks DownloadService to act by starting it with an Intent
 * carrying an "action" code and an "id" (or "ids"). Some operations change the stored row first
 * (enqueue, hide, delete by uri or url, rename). Others only send the intent (stop, pause,
 * restart, bulk delete) and leave the work to the service. One lazily created instance also keeps
 * a weakly held change listener per download uri, which notifyDownloadChange calls for a
 * DownloadInfo whose uri matches.
 */
package com.veltetor.downloadprovider.downloads;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.DownloadDatabase;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    private static final String TAG = "DownloadManager";

    public static final String TYPE_KEY = "dl_type";
    public static final String DATA_KEY = "data";
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;

    public static final int DESTINATION_DEFAULT = 0;
    public static final int DESTINATION_EXTERNAL = 3;

    public static final int FLAG_VISIBLE = 0x01;
    public static final int FLAG_HIDDEN = 0x02;

    public static final String URI_PREFIX = "download:";
    public static final int ACTION_START = 10;
    public static final int ERROR_NOT_FOUND = -10;
    public static final int ERROR_FAILED = -11;
    public static final int ACTION_DELETE = 12;

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static DownloadManager instance;

    public interface OnDownloadChangeListener {
        void onDownloadChange(DownloadInfo info);
    }

    /**
     * One listener per uri, held weakly so registering does not keep the listener alive. An entry
     * whose listener was collected is removed at the next notify for that uri.
     */
    private Map<String, WeakReference<OnDownloadChangeListener>> listeners = new HashMap<String, WeakReference<OnDownloadChangeListener>>();

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Builder for a new download. Values are only copied into a Downloads record when enqueue or
     * enqueuePaused calls build.
     */
    public static class DownloadRequest {
        private Uri externalUri;
        private Uri uri;
        private CharSequence title;
        private CharSequence description;
        private String mimeType;
        private CharSequence localPath;
        private List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
        private int flag = 0;
        private CharSequence referer;
        private long totalBytes;

        /**
         * Rejects a null uri at once, so build can call uri.toString without a check.
         */
        public DownloadRequest(Uri uri) {
            if (uri == null) {
                throw new NullPointerException();
            }
            this.uri = uri;
        }

        /**
         * Only whether externalUri is set is used later, by build, to choose the destination code.
         * The composed Uri is the file Uri of base with path appended.
         */
        private void setDestinationFile(File base, String path) {
            if (path == null) {
                throw new NullPointerException("subPath cannot be null");
            }
            externalUri = Uri.withAppendedPath(Uri.fromFile(base), path);
        }

        public DownloadRequest setDestinationInExternalPublicDir(String dirType, String subPath) {
            setDestinationFile(Environment.getExternalStoragePublicDirectory(dirType), subPath);
            return this;
        }

        public DownloadRequest setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DownloadRequest setReferer(CharSequence referer) {
            this.referer = referer;
            return this;
        }

        /**
         * Unlike the other setters it returns nothing, so it cannot be chained.
         */
        public void setLocalPath(String savePath) {
            this.localPath = savePath;
        }

        public DownloadRequest setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * Rejects names with ':', and stores a null value as "". Each call appends, so repeating a
         * header name keeps both entries.
         */
        public DownloadRequest addHeader(String header, String value) {
            if (header == null) {
                throw new NullPointerException("header cannot be null");
            }
            if (header.contains(":")) {
                throw new IllegalArgumentException("header may not contain ':'");
            }
            if (value == null) {
                value = "";
            }
            headers.add(Pair.create(header, value));
            return this;
        }

        public DownloadRequest setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public DownloadRequest setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public DownloadRequest setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
            return this;
        }

        /**
         * Every text field of the record gets "" instead of null when its setter was not called,
         * so later code can read them without null checks.
         */
        Downloads build() {
            Downloads downloads = new Downloads();
            downloads.uri = uri.toString();
            if (externalUri != null) {
                // Destination is 4 when setDestinationInExternalPublicDir was called, and 0
                // otherwise.
                downloads.setDestination(4);
            } else {
                downloads.setDestination(0);
            }
            downloads.header_value = new ArrayList<String>();
            if (!headers.isEmpty()) {
                for (Pair<String, String> header : headers) {
                    // Each header becomes one "name=value" string; for example, ("Cookie", "a=1")
                    // is stored as "Cookie=a=1".
                    final String headerString = header.first + "=" + header.second;
                    downloads.header_value.add(headerString);
                }
            }

            downloads.title = title != null ? title.toString() : "";
            downloads.description = description != null ? description.toString() : "";
            downloads.mimetype = mimeType == null ? "" : mimeType;
            downloads._data = localPath != null ? localPath.toString() : "";
            downloads.flag = flag;
            downloads.referer = referer != null ? referer.toString() : "";
            // Zero or a negative size is not copied, so the record keeps its own default
            // total_bytes.
            if (totalBytes > 0) {
                downloads.total_bytes = totalBytes;
            }
            return downloads;
        }
    }

    /**
     * Stores the request with status 192 and control 0 and returns the database id. It returns 0
     * for a null request or for any exception while building, inserting or starting the service.
     * The service is asked to start the download only when the returned id is 0 or more.
     */
    public long enqueue(DownloadRequest request) {
        if (request == null) {
            return 0;
        }
        long id = 0;
        try {
            final Downloads downloads = request.build();
            downloads.status = 192;
            downloads.control = 0;
            id = DownloadDatabase.getInstance().insert(downloads);
            if (id >= 0) {
                Intent i = new Intent(CompatBrowser.getApplication(), DownloadService.class);
                i.putExtra("action", ACTION_START);
                i.putExtra("id", id);
                ActivityUtil.startService(CompatBrowser.getApplication(), i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = 0;
        }
        return id;
    }

    /**
     * Changes nothing when no row has this id. Otherwise it stores flag 10 on the row before
     * sending action 13, so the service sees the changed row.
     */
    public void hideDownload(long id) {
        Downloads downloads = DownloadDatabase.getInstance().queryById(id);
        if (downloads == null) {
            return;
        }
        downloads.flag = 10;
        DownloadDatabase.getInstance().update(downloads);

        Intent i = new Intent(CompatBrowser.getApplication(), DownloadService.class);
        i.putExtra("action", 13);
        i.putExtra("id", id);
        ActivityUtil.startService(CompatBrowser.getApplication(), i);

    }

    /**
     * Sends action 7 without checking the database, so an unknown id is left for the service to
     * handle.
     */
    public void stopDownload(long id) {
        Intent i = new Intent(CompatBrowser.getApplication(), DownloadService.class);
        i.putExtra("action", 7);
        i.putExtra("id", id);
        ActivityUtil.startService(CompatBrowser.getApplication(), i);
    }


    /**
     * Same as enqueue but stores status 193 and control 1. Only IllegalArgumentException and
     * SecurityException are caught here and turned into 0; any other exception reaches the caller.
     */
    public long enqueuePaused(DownloadRequest request) {
        if (request == null) {
            return 0;
        }
        long id = 0;
        try {
            final Downloads downloads = request.build();
            downloads.status = 193;
            downloads.control = 1;
            id = DownloadDatabase.getInstance().insert(downloads);
            if (id >= 0) {
                Intent i = new Intent(CompatBrowser.getApplication(), DownloadService.class);
                i.putExtra("action", ACTION_START);
                i.putExtra("id", id);
                ActivityUtil.startService(CompatBrowser.getApplication(), i);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            id = 0;
        } catch (SecurityException e) {
            e.printStackTrace();
            id = 0;
        }
        return id;
    }

    /**
     * Returns early only when the uri is empty and the listener is null together. A second
     * registration for the same uri replaces the first.
     */
    public void addDownloadChangeListener(String uri, OnDownloadChangeListener listener) {
        if (TextUtils.isEmpty(uri) && listener == null) {
            return;
        }
        listeners.put(uri, new WeakReference<DownloadManager.OnDownloadChangeListener>(listener));
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /**
     * Calls the listener registered under info.uri, if it is still reachable; when its referent
     * has been collected, the entry is removed instead.
     */
    public void notifyDownloadChange(DownloadInfo info) {
        if (info == null || listeners.isEmpty() || !listeners.containsKey(info.uri)) {
            return;
        }
        if (listeners.get(info.uri) != null && listeners.get(info.uri).get() != null) {
            listeners.get(info.uri).get().onDownloadChange(info);
        } else {
            listeners.remove(info.uri);
        }
    }

    /**
     * Marks the row deleted, removes the file at its _data path when one exists, then sends the
     * delete action with the row's own _id. It returns 0 in every case, so the result says nothing
     * about success.
     */
    public int deleteByUri(String uri) {

        if (!TextUtils.isEmpty(uri)) {
            Downloads downloads = DownloadDatabase.getInstance().queryByUri(uri);
            if (downloads == null) {
                return 0;
            }
            downloads.deleted = 1;
            DownloadDatabase.getInstance().update(downloads);
            final String path = downloads._data;
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
            Intent i = new Intent(CompatBrowser.getApplication(), DownloadService.class);
            i.putExtra("action", ACTION_DELETE);
            i.putExtra("id", downloads._id);
            ActivityUtil.startService(CompatBrowser.getApplication(), i);
        }
        return 0;
    }

    /**
     * Same steps as deleteByUri, but the row is found by its download url; visible only inside
     * this package.
     */
    int deleteByUrl(String url) {

        if (!TextUtils.isEmpty(url)) {
            Downloads downloads = DownloadDatabase.getInstance().queryByUrl(url);
            if (downloads == null) {
                return 0;
            }
            downloads.deleted = 1;
            DownloadDatabase.getInstance().update(downloads);
            final String path = downloads._data;
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
            Intent i = new Intent(CompatBrowser.getApplication(), DownloadService.class);
            i.putExtra("action", ACTION_DELETE);
            i.putExtra("id", downloads._id);
            ActivityUtil.startService(CompatBrowser.getApplication(), i);
        }
        return 0;
    }

    /**
     * Sends all ids in one intent under "ids" with action 9. It returns 0 whether or not anything
     * was sent.
     */
    public int deleteDownloads(long... ids) {
        if (ids == null || ids.length == 0) {
            return 0;
        }
        Intent i = new Intent(CompatBrowser.getApplication(), DownloadService.class);
        i.putExtra("action", 9);
        i.putExtra("ids", ids);
        ActivityUtil.startService(CompatBrowser.getApplication(), i);
        return 0;
    }

    /**
     * Checks only that the row exists before sending action 6; errors from starting the service
     * are printed, not thrown.
     */
    public void restartDownload(long id) {
        Downloads downloads = DownloadDatabase.getInstance().queryById(id);
        if (downloads == null) {
           return;
        }
        try {
            Intent i = new Intent(CompatBrowser.getApplication(), DownloadService.class);
            i.putExtra("action", 6);
            i.putExtra("id", id);
            ActivityUtil.startService(CompatBrowser.getApplication(), i);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends action 8 with no database check and returns 0 in every case.
     */
    public int pauseDownload(long id) {
        Intent i = new Intent(CompatBrowser.getApplication(), DownloadService.class);
        i.putExtra("action", 8);
        i.putExtra("id", id);
        ActivityUtil.startService(CompatBrowser.getApplication(), i);
        return 0;
    }

    public boolean renameDownload(String name, String key, long id, String mimetype) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(name)) {
            return false;
        }
        Downloads downloads = DownloadDatabase.getInstance().queryById(id);
        if (downloads == null) {
           return false;
        }

        // 下载成功的文件才可以重命名
        if (downloads.status != 200) {
            return false;
        }
        if(key.contains("file:///")){
            key = key.substring(key.indexOf("file:///")+7, key.length());
        }
        File fromFile = new File(key);
        String newPath = key;
        try {
            // Replaces the last segment: key "/sdcard/dl/a.apk" with name "b.apk" gives
            // "/sdcard/dl/b.apk", which is then passed through resolveDestinationPath with the
            // mimetype. An empty result stops before the row is changed.
            newPath = key.substring(0, key.lastIndexOf("/")) + "/" + name;
            newPath = DownloadHelpers.resolveDestinationPath(newPath, mimetype);
            if(TextUtils.isEmpty(newPath)){
                return false;
            }

            // The stored title becomes the final file name of the resolved path, which may differ
            // from the requested name.
            downloads.title = newPath.substring(newPath.lastIndexOf("/") + 1, newPath.length());
            downloads._data = newPath;
            DownloadDatabase.getInstance().update(downloads);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("reName DB action  in DownloadManager error", e.toString());
        }
        try {
            // Returns the result of renameTo, and false when the source file no longer exists.
            if (fromFile.exists()) {
                return fromFile.renameTo(new File(newPath));
            }
        } catch (Exception e) {
            LogUtil.error("reName File action  in DownloadManager error", e.toString());
        }
        return false;
    }

}
