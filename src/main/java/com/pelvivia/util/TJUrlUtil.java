/*
 * Holds the statistics endpoints and a project name that is read lazily from manifest meta-data.
 */
package com.pelvivia.util;

import android.content.Context;

/**
 * 管理接口的相关url
 */
public class TJUrlUtil {
    /**
     * app的用户Session生成
     */
    public static final String URL_SESSION = "https://app.stats.example/index.php?action=session";
    /**
     * 统计SDK上传的统计日志的文件
     */
    public static String URL_LOG = "https://app.stats.example/index.php?action=sendData";
    private static String item = "";

    public static String getItem(Context context) {
        if (item == null || item.equals("")) {
            item = TJUtil.getManifestMetaData(context, "project_name");
        }
        return item;
    }

    /**
     * The argument is the meta-data key. Whichever overload first reads a non-empty value fixes
     * item for both overloads, and a null result is retried on the next call.
     */
    public static String getItem(Context context, String item) {
        if (TJUrlUtil.item == null || TJUrlUtil.item.equals("")) {
            TJUrlUtil.item = TJUtil.getManifestMetaData(context, item);
        }
        return TJUrlUtil.item;
    }
}
