/*
 * Holds the one store request that turns an APK link into the store's own copy of that app. It
 * posts to the app API base URL plus the replace path.
 */
package com.veltetor.qqstore;

import com.lzy.okgo.OkGo;
import com.okhttp.manager.callback.JsonCallback;
import com.veltetor.qqstore.model.QQAppReplaceBean;
import com.veltetor.utils.ServerUrlConfig;

/**
 * Requests to the app store server.
 */
public class QQStoreApi {

    public static final String PATH_REPLACE = "/api/qqstore/replaceAppByUrl";

    private QQStoreApi() {
    }

    /**
     * Asks the store for its copy of the app an APK link downloads; the answer (or the failure)
     * goes to the callback.
     */
    public static void requestReplace(String apkUrl, JsonCallback<QQAppReplaceBean> callback) {
        // The link is sent as the form field url; turning the answer into a QQAppReplaceBean is
        // left to the JsonCallback.
        OkGo.<QQAppReplaceBean>post(ServerUrlConfig.getAppApiUrl() + PATH_REPLACE)
                .params("url", apkUrl)
                .execute(callback);
    }
}
