/*
 * Finds the root paths of the primary and second storage volumes and turns each one's free space
 * into display text for choosing a download location. The second volume's root is derived from the
 * app's own files directory on it, and getFreeText turns a missing volume or an unreadable path
 * into "".
 */
package com.veltetor.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.veltetor.R;

import java.io.File;

/**
 * 存储卡路径及剩余空间（下载路径选择用）
 */
public class StorageUtil {

    private StorageUtil() {
    }

    /**
     * @return 主存储卡根目录
     */
    public static String getPrimaryPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 第二张存储卡（外置 SD 卡）的根目录，取自应用在该卡上的私有目录（去掉 /Android/data/... 部分）。
     *
     * @return 根目录；没有第二张卡时为 null
     */
    public static String getSecondaryPath(Context context) {
        if (context == null) {
            return null;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary volume; a missing or null second entry means no second volume is
        // available.
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        int index = path.indexOf("/Android/data/");
        // A path such as "/storage/ABCD-1234/Android/data/pkg/files" becomes "/storage/ABCD-1234";
        // a path without the marker, or one starting with it, is returned whole.
        return index > 0 ? path.substring(0, index) : path;
    }

    /**
     * @return 主存储卡剩余空间的说明文字
     */
    public static String getPrimaryFreeText(Context context) {
        return getFreeText(context, getPrimaryPath());
    }

    /**
     * @return 第二张存储卡剩余空间的说明文字；没有该卡时为 ""
     */
    public static String getSecondaryFreeText(Context context) {
        return getFreeText(context, getSecondaryPath(context));
    }

    private static String getFreeText(Context context, String path) {
        if (context == null || path == null) {
            return "";
        }
        long free;
        try {
            StatFs statFs = new StatFs(path);
            free = statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            // The path is not mounted.
            return "";
        }
        return context.getString(R.string.download_storage_free, Formatter.formatFileSize(context, free));
    }
}
