/*
 * Typed result of QQStoreApi.requestReplace, decoded from JSON with the public field names as
 * keys.
 */
package com.veltetor.qqstore.model;

import com.veltetor.base.model.INoProGuard;

/**
 * The app store's answer to "replaceAppByUrl": the store's copy of the app an APK link points to
 * (body.appInfo), and in the head whether the download is marked as replaced.
 */
public class QQAppReplaceBean implements INoProGuard {

    public Head head;
    public QQAppBodyBO body;

    public static class Head implements INoProGuard {
        /**
         * code and msg are kept exactly as the server sends them; nothing here checks them.
         */
        public int code;
        public String msg;
        public boolean replaceTag;
    }
}
