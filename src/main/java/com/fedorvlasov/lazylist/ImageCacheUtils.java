package com.fedorvlasov.lazylist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.io.OutputStream;

public class ImageCacheUtils {


    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, and any
     * exception just ends the copy. Returns true only when the whole stream was copied.
     */
    public static boolean CopyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            while (true) {
                int count = is.read(bytes, 0, 1024);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    // 获取未安装APK的图标
    public static Drawable getUninstallAPKInfo(Context context, String archiveFilePath) {
        Drawable d = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        // Stays null when the archive cannot be parsed or has no application info.
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;

            if (appInfo != null) {
                // Both paths must point at the archive, or loadIcon cannot read resources from an
                // uninstalled APK.
                appInfo.sourceDir = archiveFilePath;
                appInfo.publicSourceDir = archiveFilePath;
                d = appInfo.loadIcon(pm);
            }
        }
        return d;
    }

}
