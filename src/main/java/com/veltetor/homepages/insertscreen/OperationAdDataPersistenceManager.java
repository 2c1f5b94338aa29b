/*
 * Holds one in-memory copy of the ad data per process. The copy is read lazily from the
 * CacheManager entry under CACHE_KEY on the first get, and saveAdData and removeAdData write it
 * back as JSON. Every read and write of that copy goes through synchronized methods of the
 * singleton, so they share one lock. Picture downloads run on ThreadUtil's pool and write to a
 * temporary file first, then rename it, so the final name only appears once the bytes are fully
 * written.
 */
package com.veltetor.homepages.insertscreen;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.cache.CacheEntry;
import com.veltetor.cache.CacheManager;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the operation ad data (open screen "kaiping", hot open screen "kaipingHot" and insert
 * screen "chaping") across restarts and downloads the ad pictures into their folders, named as
 * FileUtil.getFileName gives, where the ad controllers look for them.
 */
public class OperationAdDataPersistenceManager {
    static final String CACHE_KEY = "operation_ad_data";

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile OperationAdDataPersistenceManager sInstance;

    private OperationADNetData adData;
    /**
     * Set on the first getAdData even when nothing is stored or parsing fails, so the cache is
     * read at most once; saveAdData sets it too, so a later get doesn't replace saved data with
     * the stored copy.
     */
    private boolean loaded;

    private OperationAdDataPersistenceManager() {
    }

    public static OperationAdDataPersistenceManager getInstance() {
        if (sInstance == null) {
            synchronized (OperationAdDataPersistenceManager.class) {
                if (sInstance == null) {
                    sInstance = new OperationAdDataPersistenceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The stored ad data, or null when none (or none readable) is stored.
     */
    public synchronized OperationADNetData getAdData() {
        if (!loaded) {
            loaded = true;
            CacheEntry entry = CacheManager.getInstance().get(CACHE_KEY);
            // A missing or empty entry leaves adData null, which is what callers get back.
            if (entry != null && !TextUtils.isEmpty(entry.getValue())) {
                try {
                    adData = JSON.parseObject(entry.getValue(), OperationADNetData.class);
                } catch (Exception e) {
                    // A value that doesn't parse is ignored and adData stays null; the unreadable
                    // entry stays in the cache until the next store writes over it.
                    e.printStackTrace();
                }
            }
        }
        return adData;
    }

    /**
     * This and getCachedData only forward to getAdData and return the same shared object, so a
     * change made through one is seen through all three.
     */
    public OperationADNetData getOperationData() {
        return getAdData();
    }

    public OperationADNetData getCachedData() {
        return getAdData();
    }

    /**
     * Keeps data as the current ad data; persist also stores it for later starts.
     */
    public synchronized void saveAdData(OperationADNetData data, boolean persist) {
        adData = data;
        // With persist false the stored copy is left as it was, and that stored copy is what the
        // next start reads.
        loaded = true;
        if (persist) {
            store();
        }
    }

    /**
     * Drops the part of the ad data of one ad position (one of Constants.AdPositionIds' ids).
     */
    public synchronized void removeAdData(String positionId) {
        // Goes through getAdData so the stored copy is loaded first if nothing was read yet; the
        // part is cleared on the shared object that callers may already hold.
        OperationADNetData data = getAdData();
        if (data == null || TextUtils.isEmpty(positionId)) {
            return;
        }
        if (TextUtils.equals(positionId, Constants.AdPositionIds.getOpenScreenId())) {
            data.kaiping = null;
        } else if (TextUtils.equals(positionId, Constants.AdPositionIds.getHotOpenScreenId())) {
            data.kaipingHot = null;
        } else if (TextUtils.equals(positionId, Constants.AdPositionIds.getInsertScreenId())) {
            data.chaping = null;
        } else {
            // An unknown position id changes nothing and writes nothing.
            return;
        }
        // Writes the whole remaining copy, so data that was saved with persist false gets stored
        // here as well.
        store();
    }

    private void store() {
        CacheEntry entry = new CacheEntry();
        entry.setKey(CACHE_KEY);
        // Null adData is stored as a null value, which getAdData later treats like nothing stored.
        entry.setValue(adData == null ? null : JSON.toJSONString(adData));
        CacheManager.getInstance().save(entry);
    }

    /**
     * Downloads an open-screen picture into dir in the background.
     *
     * @param onlyWifi true to download only while on Wi-Fi
     */
    public void downloadImage(String url, String dir, boolean onlyWifi) {
        download(url, dir, onlyWifi);
    }

    /**
     * Downloads an insert-screen picture into dir in the background.
     *
     * @param onlyWifi true to download only while on Wi-Fi
     */
    public void downloadAdImage(String url, String dir, boolean onlyWifi) {
        download(url, dir, onlyWifi);
    }

    private void download(final String url, final String dir, boolean onlyWifi) {
        // An empty file name from FileUtil.getFileName or an empty dir stops the download before
        // anything is queued.
        final String name = FileUtil.getFileName(url);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(dir)) {
            return;
        }
        // The Wi-Fi check runs once, on the calling thread, before the download is queued; a
        // network change afterwards doesn't stop it.
        if (onlyWifi && !NetworkUtils2.isWifi(CompatBrowser.getApplication())) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.createDir(dir);
                // dir is joined to the name with no separator, so it must end with one: dir
                // "/a/ads" and name "x.png" give "/a/adsx.png".
                File target = new File(dir + name);
                File temp = new File(dir + name + ".tmp");
                Response response = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    // Runs synchronously on the pool thread through OkGo's shared OkHttp client.
                    response = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    // On an error status or a missing body, no temp file is created and any
                    // earlier picture stays.
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    in = response.body().byteStream();
                    out = new FileOutputStream(temp);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    // Closed before the rename so all bytes are flushed; out is set to null so the
                    // finally block doesn't close it again.
                    out.close();
                    out = null;
                    // Any picture already under the name is removed before the finished temp file
                    // takes its place.
                    if (target.exists()) {
                        target.delete();
                    }
                    temp.renameTo(target);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A read or write failure removes the partial temp file and leaves the
                    // previous picture in place.
                    temp.delete();
                } finally {
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (Exception ignored) {
                    }
                    // Closing the response also frees its connection on the early return after the
                    // status check.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }
}
