/*
 * Data holders filled from the store's JSON. QQAppDownloadManager reads a QQAppInfoBO back field
 * by field to build its report form.
 */
package com.veltetor.qqstore.model;

import com.veltetor.base.model.INoProGuard;

import java.util.List;

/**
 * Body of an app-store answer: the app that replaces a downloaded apk, or a list of recommended
 * apps. Parsed by fastjson, so the field names are the JSON keys.
 */
public class QQAppBodyBO implements INoProGuard {

    /**
     * appInfo is the field a replace answer uses and appList the one for recommendation lists; a
     * key missing from the JSON leaves its field null.
     */
    public QQAppInfoBO appInfo;
    public List<QQAppInfoBO> appList;

    /**
     * One app of the store. originalUrl, replaceSuccess, replaceTag, businessId and isOriginFile
     * are filled in by the browser to tell, when downloads and installs are reported, where the
     * download came from.
     */
    public static class QQAppInfoBO implements INoProGuard {
        public String appId;
        public String appName;
        public String packageName;
        public int versionCode;
        public String versionName;
        public String apkUrl;
        public String iconUrl;
        /** size in bytes, as text */
        public String fileSize;
        public long totalDownloadTimes;
        public String apkMd5;
        public String channelId;
        public String recommendId;

        /**
         * Until the browser sets them these keep Java's defaults, null or false; the reports then
         * leave the strings out and send the flags as "false".
         */
        public String originalUrl;
        public boolean replaceSuccess;
        public boolean replaceTag;
        public String businessId;
        public boolean isOriginFile;
    }
}
