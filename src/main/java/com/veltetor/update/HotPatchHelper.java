/*
 * Checks once per process for a hot patch and hands it to the patch loader. checkForHotPatch
 * guards with sChecked and runs check through ThreadUtil.execute. check queries the server with
 * version code, version name and channel, filters the answer through isApplicable, downloads the
 * file into app storage, verifies size and md5, then passes it on in a Bundle. The applied hot
 * version is saved only after that hand-off, so later runs skip patches whose hot version is not
 * above it. Any exception ends the check and is only logged.
 */
package com.veltetor.update;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galdetix.magician.tinker.TinkerInstaller;
import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.update.model.HotCheckBean;
import com.veltetor.update.model.HotCheckModel;
import com.veltetor.utils.ServerUrlConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asks the update server for a hot patch of the running version and hands a downloaded, verified
 * patch to the patch loader. Runs at most once per process, on a worker thread.
 */
public class HotPatchHelper {

    private static final String TAG = "HotPatchHelper";

    /** Path of the hot patch query on the update server. */
    static final String HOT_CHECK_PATH = "/api/hotpatch/check";
    /** Hot version code of the last patch handed to the loader. */
    static final String PREF_HOT_VERSION = "hot_patch_version_code";
    static final String PATCH_FILE_NAME = "hot_patch.apk";

    private static final int STAT_OK = 1;
    /** Full patch, as in TinkerManager. */
    private static final int PATCH_TYPE_FULL = 1;

    /**
     * Guarded by the class lock of checkForHotPatch and set before the work starts, so a failed
     * check is not retried until the process restarts.
     */
    private static boolean sChecked;

    private HotPatchHelper() {
    }

    public static synchronized void checkForHotPatch() {
        if (sChecked) {
            return;
        }
        sChecked = true;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    check(CompatBrowser.getApplication(), new OkHttpClient());
                } catch (Exception e) {
                    Log.w(TAG, "hot patch check failed", e);
                }
            }
        });
    }

    static void check(Application application, OkHttpClient client) throws Exception {
        String versionName = AppInfoUtil.getVersionName(application);
        HttpUrl base = HttpUrl.parse(ServerUrlConfig.getUpdateUrl() + HOT_CHECK_PATH);
        if (base == null) {
            return;
        }
        HttpUrl url = base.newBuilder()
                .addQueryParameter("versionCode", String.valueOf(AppInfoUtil.getVersionCode(application)))
                .addQueryParameter("versionName", versionName)
                .addQueryParameter("channel", AppInfoUtil.getChannel(application))
                .build();
        HotCheckModel patch;
        // try-with-resources closes the query response before the download starts; only the parsed
        // patch model leaves the block.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return;
            }
            HotCheckBean bean = JSON.parseObject(body.string(), HotCheckBean.class);
            // Any stat other than STAT_OK means no patch; a body that is not valid JSON throws and
            // is logged by checkForHotPatch.
            if (bean == null || bean.stat != STAT_OK) {
                return;
            }
            patch = bean.hotCheckModel;
        }
        // The default of 0 lets the first patch with a positive hot version apply on a fresh
        // install.
        if (!isApplicable(patch, versionName,
                PreferenceUtils.getInt(application, PREF_HOT_VERSION, 0))) {
            return;
        }
        File file = new File(application.getFilesDir(), PATCH_FILE_NAME);
        if (!download(client, patch.url, file)) {
            return;
        }
        // Each test is skipped when the server leaves it out: a fileSize of 0 or less disables the
        // length test, an empty md5 the hash test. On a mismatch the file is deleted and not
        // handed on.
        if ((patch.fileSize > 0 && file.length() != patch.fileSize)
                || (!TextUtils.isEmpty(patch.md5) && !patch.md5.equalsIgnoreCase(FileMd5Util.getFileMd5(file)))) {
            Log.w(TAG, "downloaded patch does not match its size or md5");
            file.delete();
            return;
        }
        // The md5 passed on is computed from the file itself, so it is set even when the server
        // sent none.
        Bundle appToTinker = new Bundle();
        appToTinker.putString("key_raw_patch_path", file.getAbsolutePath());
        appToTinker.putBoolean("key_need_to_move", true);
        appToTinker.putString("key_md5", FileMd5Util.getFileMd5(file));
        appToTinker.putLong("file_length", file.length());
        appToTinker.putString("key_patch_target_version_names", versionName);
        appToTinker.putInt("key_patch_type", PATCH_TYPE_FULL);
        TinkerInstaller.onReceiveUpgradePatch(appToTinker);
        // Saved only after the hand-off returned without throwing; a hotVersionCode that fails to
        // parse is saved as 0.
        PreferenceUtils.putInt(application, PREF_HOT_VERSION, parseInt(patch.hotVersionCode));
    }

    /**
     * A patch applies when it has a download address, lists the running version name among its
     * comma separated target versions and is newer than the last patch handed to the loader.
     */
    static boolean isApplicable(HotCheckModel patch, String versionName, int appliedHotVersion) {
        if (patch == null || TextUtils.isEmpty(patch.url) || TextUtils.isEmpty(versionName)
                || TextUtils.isEmpty(patch.versionNameList)) {
            return false;
        }
        boolean targetsThisVersion = false;
        // Example: versionNameList "5.1.0, 5.2.0" and versionName "5.2.0" match after trimming;
        // "5.2" would not, since names must be equal.
        for (String name : patch.versionNameList.split(",")) {
            if (versionName.equals(name.trim())) {
                targetsThisVersion = true;
                break;
            }
        }
        // The hot version must be strictly greater: with 3 already applied, 3 is rejected and 4
        // accepted; an unparseable code counts as 0 and so never passes.
        return targetsThisVersion && parseInt(patch.hotVersionCode) > appliedHotVersion;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean download(OkHttpClient client, String url, File target) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until end of stream; the target is truncated on opening,
                // so no bytes of an earlier download remain.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // true only says the body was fully written; size and md5 are checked by the caller.
            return true;
        }
    }
}
