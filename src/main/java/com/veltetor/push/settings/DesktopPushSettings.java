/*
 * Downloads a desktop push image, checks it and keeps the content in preferences for a timer to
 * show later. handlePush checks the time window and the cache folder, downloads to a .tmp name,
 * renames the file and compares its MD5. saveContent then replaces the single stored item and
 * starts the timer, through the registered desktop push callback or through PushContentCache. The
 * instance holds the application Context.
 */
package com.veltetor.push.settings;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.push.PushHelper;
import com.veltetor.push.desktop.PushContentCache;
import com.veltetor.push.model.PushContent;

import java.io.File;

import network.http.task.TaskHttpClient;

/**
 * 桌面推送的设置与缓存：收到桌面推送（transType 不为 0）时把图片下载到缓存目录，校验 MD5 后
 * 把内容（带本地路径）存为 "pre_push_desktop"，再启动桌面推送的定时器。缓存最多一条。
 */
public class DesktopPushSettings {

    /**
     * Same key that PushContentCache reads and clears.
     */
    private static final String KEY_CACHED_CONTENT = "pre_push_desktop";
    /**
     * Sub-folder of the external cache dir that holds downloaded images.
     */
    private static final String CACHE_DIR_NAME = "desktopPush";

    /**
     * volatile so that the double-checked getInstance sees a fully built instance.
     */
    private static volatile DesktopPushSettings sInstance;

    private final Context context;

    private DesktopPushSettings(Context context) {
        // The application Context is kept when there is one, so the singleton does not hold an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's Context is used; later arguments are ignored.
     */
    public static DesktopPushSettings getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DesktopPushSettings.class) {
                if (sInstance == null) {
                    sInstance = new DesktopPushSettings(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The folder holding the downloaded files, ending with a separator; "" when nothing has been
     * downloaded (the folder does not exist) or there is no external cache.
     */
    public String getCachePath() {
        String dir = getCacheDir();
        // The path is returned only when the folder exists on disk.
        if (TextUtils.isEmpty(dir) || !new File(dir).isDirectory()) {
            return "";
        }
        return dir;
    }

    private String getCacheDir() {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return cacheDir.getPath() + File.separator + CACHE_DIR_NAME + File.separator;
    }

    /**
     * Content that has already ended, or has no image, is dropped. Otherwise the image is
     * downloaded; the content is cached only when the file matches imgMd5.
     */
    public void handlePush(final PushContent content) {
        if (content == null || TextUtils.isEmpty(content.img) || TextUtils.isEmpty(content.imgMd5)) {
            return;
        }
        // Example: with showEtime 500 and the clock at 500 s the push is dropped, matching the
        // end-exclusive window; at 499 s it is kept.
        if (System.currentTimeMillis() / 1000L >= content.showEtime) {
            return;
        }
        final String dir = getCacheDir();
        // With no external cache, or a folder that cannot be made, the attempt ends without a
        // download.
        if (TextUtils.isEmpty(dir) || !FileUtil.createDir(dir)) {
            return;
        }
        final String fileName = FileUtil.getFileName(content.img);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // Because the download is written under a .tmp name, a partial file never takes the final
        // name that localPath points to.
        TaskHttpClient.download(content.img, new FileCallback(dir, fileName + ".tmp") {
            @Override
            public void onSuccess(Response<File> response) {
                File tmpFile = response.body();
                if (tmpFile == null) {
                    return;
                }
                File file = new File(dir + fileName);
                // A failed rename or an MD5 mismatch removes both files, so a bad image is never
                // cached.
                if (!tmpFile.renameTo(file)
                        || !TextUtils.equals(FileMd5Util.getFileMd5(file), content.imgMd5)) {
                    FileUtil.deleteFile(tmpFile.getPath());
                    FileUtil.deleteFile(file.getPath());
                    return;
                }
                // localPath is set on the same object before it is serialized, so the stored JSON
                // carries it.
                content.localPath = file.getPath();
                saveContent(content);
            }
        });
    }

    private void saveContent(PushContent content) {
        // Only one item is kept: the files of the one it replaces are removed.
        PushContent old = readContent();
        // The old image is deleted only when both its id and its path differ from the new item's,
        // so saving the same push again keeps its file.
        if (old != null && !TextUtils.equals(old.localId, content.localId)
                && !TextUtils.equals(old.localPath, content.localPath)) {
            FileUtil.deleteFile(old.localPath);
        }
        // Overwrites the single stored item, so at most one push is ever cached.
        PreferenceUtils.putString(context, KEY_CACHED_CONTENT, JSON.toJSONString(content));
        // The timer is started only after the content has been saved.
        if (PushHelper.getIDesktopPush() != null) {
            PushHelper.getIDesktopPush().onStartTimer();
        } else {
            PushContentCache.startTimer();
        }
    }

    private PushContent readContent() {
        String json = PreferenceUtils.getString(context, KEY_CACHED_CONTENT, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // JSON that cannot be parsed counts as no cached item.
            return JSON.parseObject(json, PushContent.class);
        } catch (Exception e) {
            return null;
        }
    }
}
