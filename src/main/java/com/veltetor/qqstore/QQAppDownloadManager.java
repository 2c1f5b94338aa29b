/*
 * Sends one report per user action on a store app as a form POST to the app API's report path. The
 * four public methods differ only in the action text they pass to report. report copies the app's
 * store fields, plus the fields the browser filled in about the download's origin, into the
 * request and runs it through OkGo, so the caller's callback gets the server's answer as text.
 */
package com.veltetor.qqstore;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.veltetor.qqstore.model.QQAppBodyBO;
import com.veltetor.utils.ServerUrlConfig;

/**
 * Reports to the app-store server what the user did with one of its apps: the app was shown
 * (exposure), tapped (click), downloaded or installed. method names the store interface the app
 * came from ("replaceAppByUrl", "getSearchSuggestSoft", "getRecomSoft").
 */
public class QQAppDownloadManager {

    public static final String PATH_REPORT = "/api/qqstore/report";

    public static final String ACTION_EXPOSURE = "exposure";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_INSTALL = "install";

    public static void reportExposure(QQAppBodyBO.QQAppInfoBO appInfo, String method, StringCallback callback) {
        report(ACTION_EXPOSURE, appInfo, method, callback);
    }

    public static void reportClick(QQAppBodyBO.QQAppInfoBO appInfo, String method, StringCallback callback) {
        report(ACTION_CLICK, appInfo, method, callback);
    }

    public static void postDownload(QQAppBodyBO.QQAppInfoBO appInfo, String method, StringCallback callback) {
        report(ACTION_DOWNLOAD, appInfo, method, callback);
    }

    public static void postInstall(QQAppBodyBO.QQAppInfoBO appInfo, String method, StringCallback callback) {
        report(ACTION_INSTALL, appInfo, method, callback);
    }

    /**
     * A null appInfo sends nothing, so the callback is never called. A null method is sent as an
     * empty value, so that key is always present. For example, reportClick(info, "getRecomSoft",
     * cb) posts action=click and method=getRecomSoft.
     */
    private static void report(String action, QQAppBodyBO.QQAppInfoBO appInfo, String method, StringCallback callback) {
        if (appInfo == null) {
            return;
        }
        PostRequest<String> request = OkGo.<String>post(ServerUrlConfig.getAppApiUrl() + PATH_REPORT);
        request.params("action", action);
        request.params("method", method == null ? "" : method);
        put(request, "appId", appInfo.appId);
        put(request, "packageName", appInfo.packageName);
        put(request, "appName", appInfo.appName);
        // Primitive fields are always sent, as text: a versionCode that was never set stays 0 and
        // goes out as "0", and the flags go out as "true" or "false".
        request.params("versionCode", String.valueOf(appInfo.versionCode));
        put(request, "apkUrl", appInfo.apkUrl);
        put(request, "originalUrl", appInfo.originalUrl);
        put(request, "recommendId", appInfo.recommendId);
        put(request, "channelId", appInfo.channelId);
        put(request, "businessId", appInfo.businessId);
        request.params("replaceSuccess", String.valueOf(appInfo.replaceSuccess));
        request.params("isOriginFile", String.valueOf(appInfo.isOriginFile));
        request.execute(callback);
    }

    /**
     * Leaves out null or empty strings, so an unset appId or channelId is missing from the form
     * rather than posted as an empty key.
     */
    private static void put(PostRequest<String> request, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            request.params(key, value);
        }
    }
}
