/*
 * Reports how much free space the download storage has, as a size string with units for display,
 * and prints the error and reports zero if the space cannot be read.
 */
package com.veltetor.base.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * 存储空间。
 */
public class StorageUtils {

    /**
     * 下载所用存储的剩余可用空间，格式化为带单位的文字（如 "1.2 GB"）。
     * 外部存储已挂载时统计外部存储，否则统计应用内部存储。
     */
    public static String getAvailableStorage(Context context) {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = context.getFilesDir();
        }
        long available = 0;
        try {
            // StatFs is read from whichever directory was chosen above; if it fails, available
            // stays 0, so the caller gets a formatted zero size rather than an exception.
            StatFs statFs = new StatFs(dir.getPath());
            available = statFs.getAvailableBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Formatter.formatFileSize(context, available);
    }
}
