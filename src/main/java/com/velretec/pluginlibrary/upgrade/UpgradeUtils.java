/*
 * Asks a remote endpoint for a plugin update and, when the reply carries a download URL, downloads
 * the package and hands it to CMPackageManager for installation. checkUpdaeAndInstall does all the
 * work on a new thread: it builds a signed form request, posts it through HttpRequest, parses the
 * JSON reply with parseJson, then runs a DownLoaderTask. The task's listener either installs the
 * file or reports failure through IInstallCallBack. The method returns at once, and results arrive
 * only through that callback, on the background thread.
 */
package com.velretec.pluginlibrary.upgrade;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velretec.pluginlibrary.install.IInstallCallBack;
import com.velretec.pluginlibrary.pm.CMPackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeUtils {

    public static final String AUTHKEY = "";
    public static final String HASH = "";
    public static final String VERSION_URL = "http://update.example/index.php";
    

    public static void checkUpdaeAndInstall(final Context context,
            final String appkey, final String packageName,
            final String channel, final String version,
            final String versionName,
            final IInstallCallBack installCallBack) {
        // The download is saved under the package name plus .apk, so com.sample.app becomes
        // com.sample.app.apk.
        final String fileName = packageName + ".apk";
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer strBuffer = new StringBuffer();
                strBuffer.append("authkey=").append(AUTHKEY).append("&appkey=")
                        .append(appkey).append("&channel=").append(channel)
                        .append("&version=").append(version)
                        .append("&user_version=").append(versionName)
                        .append("&old_md5=")
                        .append("11111111111111111111111111111111")// old_md5(选填) 
                        .append("&type=").append("update");
                // The signature hashes the concatenated appkey, channel, version and versionName,
                // then passes that hash with AUTHKEY through EncryptionUtils.strCode.
                String enString = EncryptionUtils.strCode(AUTHKEY,
                        MD5Utils.string2MD5("" + appkey + channel + version + versionName + ""));
                strBuffer.append("&sign=").append(enString);
                String result = HttpRequest.Instance().httpPost(VERSION_URL,
                        strBuffer.toString());
                Log.d("post", "" + result);
                // A null or empty reply, which httpPost returns on any failure, ends the thread
                // with no callback.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        UpdateBean ret = parseJson(result);
                        // The server version is written to the shared static before the download
                        // link is checked, so it is updated even when no download follows.
                        CMPackageManager.PLUGIN_VERSION = ret.version;
                        if (ret != null
                                && !TextUtils.isEmpty(ret.downurl)) {
                            DownLoaderTask task = new DownLoaderTask(
                                    ret.downurl, fileName,
                                    new DownloadListener() {
                                        @Override
                                        public void onSuccess(String path) {
                                            Log.d("post", "" + path);
                                            CMPackageManager
                                                    .getInstance(context)
                                                    .installApkFile(
                                                            path,
                                                            installCallBack);
                                        }

                                        @Override
                                        public void onFail() {
                                            Log.d("post", "");
                                            if (installCallBack != null) {
                                                installCallBack
                                                        .onPackageInstallFail(
                                                                packageName,
                                                                4103);
                                            }
                                        }

                                    });
                            // Blocks this background thread until the download ends.
                            task.doDownload(context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * 判断是否存在SDCard
     */
    public static boolean existSDCard() {
        // True only when external storage is mounted read-write; read-only media returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Copies channel, downurl and version only when each key is present; an absent key leaves that
     * field as UpdateBean was constructed.
     */
    static UpdateBean parseJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        UpdateBean ret = new UpdateBean();
        if (jsonObject.has("channel")) {
            ret.channel = jsonObject.getString("channel");
        }
        if (jsonObject.has("downurl")) {
            ret.downurl = jsonObject.getString("downurl");
        }
        if (jsonObject.has("version")) {
            ret.version = jsonObject.getString("version");
        }
        return ret;
    }

}
