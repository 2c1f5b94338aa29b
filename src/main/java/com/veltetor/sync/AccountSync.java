/*
 * Stores and reads, in app preferences under KEY_SYNC_PASS_ID, the passId that local sync data
 * belongs to; without an application context it stores nothing and reads an empty string.
 */
package com.veltetor.sync;

import android.text.TextUtils;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * 记录本地同步数据（书签等）所属的账号：登录保存账号时调用。
 */
public class AccountSync {
    public static final String KEY_SYNC_PASS_ID = "sync_account_passid";

    private AccountSync() {
    }

    /**
     * 记下当前账号；空 passId 不记录。
     */
    public static void sync(String passId) {
        if (TextUtils.isEmpty(passId) || CompatBrowser.getApplication() == null) {
            return;
        }
        // Overwrites any earlier passId, so only the latest account is kept.
        PreferenceUtils.putString(CompatBrowser.getApplication(), KEY_SYNC_PASS_ID, passId);
    }

    /** 本地同步数据所属账号的 passId，没有时为空串 */
    public static String getSyncedPassId() {
        if (CompatBrowser.getApplication() == null) {
            return "";
        }
        return PreferenceUtils.getString(CompatBrowser.getApplication(), KEY_SYNC_PASS_ID, "");
    }
}
