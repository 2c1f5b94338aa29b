/*
 * Holds the static hot-patch state and its entry points: the registered ApplicationLike, a
 * one-time install guard and a kill-after-patch flag. installTinker wires the framework to this
 * app's reporters, listener and result service once per process. applyPatch and applyDiffPatch
 * look for fixed patch files in a local directory, show a toast, and pass the file to
 * sendUpgradePatch. sendUpgradePatch packs path, MD5, size, target version name, patch type and
 * resource MD5 into a Bundle for the framework. Small helpers report whether the app is in the
 * background and which process name to use.
 */
package com.quabenia;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.veltetor.Browser;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.compats.CompatBrowser;
import com.galdetix.magician.entry.ApplicationLike;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.tinker.TinkerInstaller;
import com.quabenia.service.BrowserHotDownloadReport;
import com.quabenia.service.BrowserLoadReporter;
import com.quabenia.service.BrowserPatchListener;
import com.quabenia.service.BrowserPatchReporter;
import com.quabenia.service.BrowserResultService;

import java.io.File;
import java.util.List;
import java.util.TimerTask;

public class TinkerManager {
    private static final String TAG = "Tinker.TinkerManager";

    public static final String PATCH_DIR = "data/local/tmp";
    public static final String PATCH_NAME = "app-patch.patch";
    public static final String RES_APK_NAME = "resources.apk";
    public static final String DIFF_PATCH_NAME = "app-diff.patch";

    private static ApplicationLike applicationLike = null;
    /**
     * Set only after TinkerInstaller.install returns, so an install that throws leaves it false
     * and a later call tries again.
     */
    private static boolean installed = false;
    /**
     * killProcessDelayed acts only while this is true.
     */
    public static boolean killAfterPatch;

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void setApplicationLike(ApplicationLike applicationLike) {
        TinkerManager.applicationLike = applicationLike;
    }

    /**
     * Scans running processes for the one named after the package and reports background when its
     * importance is anything other than IMPORTANCE_FOREGROUND; a null context, null service, null
     * list or no matching entry all give false. Example: importance IMPORTANCE_VISIBLE (200)
     * returns true, IMPORTANCE_FOREGROUND (100) returns false.
     */
    public static boolean isAppInBackground(Context context) {
        // 校验为空时处理
        if(context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am == null ? null : am.getRunningAppProcesses();
        if (null != appProcesses) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    Log.i(context.getPackageName(), "此appimportace ="
                            + appProcess.importance
                            + ",context.getClass().getName()="
                            + context.getClass().getName());
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Log.i(context.getPackageName(), "处于后台"
                                + appProcess.processName);
                        return true;
                    } else {
                        Log.i(context.getPackageName(), "处于前台"
                                + appProcess.processName);
                        return false;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 应用合成补丁的apk
     */
    public static void applyPatch(Context context) {
        // A missing file only shows a toast and returns; otherwise the full patch goes out as type
        // 1 with no resource MD5.
        File file = new File(PATCH_DIR, PATCH_NAME);
        if (!file.exists()) {
            Toast.makeText(context, "请先运行脚本自动拷贝差分到到" + PATCH_DIR
                    + "目录里", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "正在热升级，请稍等...", Toast.LENGTH_SHORT).show();
        sendUpgradePatch(file.getAbsolutePath(), 1, null);
    }

    /**
     * Only the first call with a non-null object installs; every reporter and the listener receive
     * the same Application.
     */
    public static void installTinker(ApplicationLike applicationLike) {
        if (installed) {
            return;
        }

        if (applicationLike == null) {
            return;
        }

        TinkerInstaller.install(applicationLike,
                new BrowserHotDownloadReport(applicationLike.getApplication()),
                new BrowserLoadReporter(applicationLike.getApplication()),
                new BrowserPatchReporter(applicationLike.getApplication()),
                new BrowserPatchListener(applicationLike.getApplication()),
                BrowserResultService.class);

        installed = true;
    }

    public static void killProcessDelayed() {
        if (killAfterPatch) {
            // The kill runs on the shared Browser timer 100 ms later rather than at once, so this
            // method returns to its caller first.
            Browser.getTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Process.killProcess(Process.myPid());
                }
            }, 100L);
        }
    }

    /**
     * 应用差分补丁到apk
     */
    public static void applyDiffPatch(Context context) {
        // Works like applyPatch but sends type 2 and adds the MD5 of resources.apk taken from the
        // same directory.
        File file = new File(PATCH_DIR, DIFF_PATCH_NAME);
        if (!file.exists()) {
            Toast.makeText(context, "请先运行脚本自动拷贝差分到到" + PATCH_DIR
                    + "目录里", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "正在热升级，请稍等...", Toast.LENGTH_SHORT).show();
        File diffResApkFile = new File(PATCH_DIR, RES_APK_NAME);
        String diffResApkMd5 = FileMd5Util.getFileMd5(diffResApkFile);
        MagicianLog.i(TAG, "hotfix() diffResApkMd5=" + diffResApkMd5);
        sendUpgradePatch(file.getAbsolutePath(), 2, diffResApkMd5);
    }

    /**
     * Falls back to a fixed name when the context or its ApplicationInfo is null; the result keys
     * the per-process preferences file in ActivityThreadHandlerCallback.
     */
    public static String getProcessName(Context context) {
        if (context != null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                return applicationInfo.processName;
            }
        }
        return "com.veltetor";
    }

    /**
     * Returns without action on an empty path or a missing file. In the callers shown, patchType 1
     * is the full patch and 2 the diff patch; the resource MD5 is null for type 1.
     */
    private static void sendUpgradePatch(String fullPatchPath, int patchType, String diffResApkMd5) {
        Log.i(TAG, "downloadHotPatch() path:" + fullPatchPath);
        if (TextUtils.isEmpty(fullPatchPath)) {
            return;
        }
        File patchFile = new File(fullPatchPath);
        if (patchFile.exists()) {
            Bundle appToTinker = new Bundle();
            appToTinker.putString("key_raw_patch_path", patchFile.getAbsolutePath());
            appToTinker.putBoolean("key_need_to_move", true);
            appToTinker.putString("key_md5", FileMd5Util.getFileMd5(patchFile));
            appToTinker.putLong("file_length", patchFile.length());
            // The target is the version name of the app now running.
            appToTinker.putString("key_patch_target_version_names", AppInfoUtil.getVersionName(CompatBrowser.getApplication()));
            appToTinker.putInt("key_patch_type", patchType);
            appToTinker.putString("key_diff_res_apk_md5", diffResApkMd5);
            TinkerInstaller.onReceiveUpgradePatch(appToTinker);
        }
    }
}
