/*
 * Shares one existing image file through the system chooser, started from the application context
 * so no activity is needed; exceptions while building or starting the intent are logged, not
 * thrown.
 */
package com.veltetor.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.AppHelper;

import java.io.File;

/**
 * 通过系统分享面板分享本地文件（分享页“更多”里的图片）。
 */
public class FileShareUtil {

    private static final String TAG = "FileShareUtil";

    private FileShareUtil() {
    }

    /**
     * 打开系统分享选择器分享图片文件；文件不存在或没有可处理的应用时不做任何事。
     * API 24 起通过 FileProvider 给出 content:// 地址。
     */
    public static void shareFile(File file) {
        Context context = CompatBrowser.getApplication();
        if (context == null || file == null || !file.exists()) {
            return;
        }
        try {
            Uri uri;
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, AppHelper.getProviderAuthorities(), file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            Intent chooser = Intent.createChooser(intent, null);
            // NEW_TASK is required because the chooser is started from the application context,
            // not an activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            // Also catches FileProvider rejecting a file outside its configured paths and a
            // chooser that cannot be started.
            LogUtil.e(TAG, "share file failed " + e);
        }
    }
}
