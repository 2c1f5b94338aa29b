/*
 * Keeps at most one desktop push item: its JSON is stored in the "pre_push_desktop" preference and
 * its image file lives on disk. getCachedContent parses the stored item, and isContentValid gates
 * display by time window and image checksum. clearCache removes either a single downloaded file or
 * the whole cache. DesktopPushTimer reads from here on each tick and calls showContent, which
 * hands off to PushHelper.startDesktopPush.
 */
package com.veltetor.push.desktop;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.push.PushHelper;
import com.veltetor.push.model.PushContent;
import com.veltetor.push.settings.DesktopPushSettings;

import java.io.File;

/**
 * 桌面推送内容的缓存，最多保存一条数据。
 */

public class PushContentCache {


    /**
     * Removes both the stored JSON and the cache directory, so later reads of getCachedContent
     * return null.
     */
    private static void clearDesktopPushCache() {
        String dirName = DesktopPushSettings.getInstance(CompatBrowser.getApplication()).getCachePath();

        PreferenceUtils.remove(CompatBrowser.getApplication(), "pre_push_desktop");
        if (!TextUtils.isEmpty(dirName)) {
            FileUtil.deleteFile(dirName);
        }
    }

    @Nullable
    static PushContent getCachedContent() {
        // A missing or empty value gives null. A parse failure, including NoSuchFieldError from
        // mismatched fields, is printed and also gives null.
        String contentString = PreferenceUtils.getString(CompatBrowser.getApplication(), "pre_push_desktop", null);
        if (TextUtils.isEmpty(contentString)) {
            return null;
        }
        try {
            PushContent pushContent;
            pushContent = JSON.parseObject(contentString, PushContent.class);
            return pushContent;
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void startTimer() {
        DesktopPushTimer.scheduleTimer();

    }

    /**
     * A null argument wipes the whole cache instead of launching anything.
     */
    static void showContent(PushContent content) {
        if (content != null) {
            PushHelper.startDesktopPush(CompatBrowser.getApplication(), content);
        } else {
            clearCache(null);
        }

    }

    /**
     * Times are compared in seconds over [showStime, showEtime). With showStime 100 and showEtime
     * 200, now = 200 is already invalid. Inside the window, the content is also rejected when the
     * local path is empty, the file is missing, or its MD5 differs from imgMd5.
     */
    static boolean isContentValid(PushContent content) {
        long currentTime = System.currentTimeMillis() / 1000L;
        if (content != null && currentTime >= content.showStime && currentTime < content.showEtime) {
            if (TextUtils.isEmpty(content.localPath)) {
                return false;
            }

            File file = new File(content.localPath);

            return file.exists() && TextUtils.equals(FileMd5Util.getFileMd5(file), content.imgMd5);
        }
        return false;


    }

    /**
     * remove the content by id
     */
    public static void clearCache(PushContent cacheContent) {
        if (cacheContent == null) {
            clearDesktopPushCache();
            return;
        }
        PushContent content = getCachedContent();
        if (content != null && !TextUtils.equals(content.localId, cacheContent.localId)) {
            //delete the download files.
            FileUtil.deleteFile(cacheContent.localPath);
        } else {
            clearDesktopPushCache();
        }

    }
}
