/*
 * Groups static helpers that the browser calls to end the process on exit, record and read whether
 * the last run ended normally, format download counts and file sizes for display, check share
 * targets, build a statistics config and log how the app was launched. The exit status is shared
 * through the default preferences under one key. setExitStatus writes it, isCleanExit reads it,
 * and a missing value counts as normal. Most helpers get the application context through
 * CompatBrowser.getApplication instead of taking a context.
 */
package com.veltetor.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.veltetor.BrowserActivity;
import com.veltetor.CrashRecovery;
import com.veltetor.R;
import com.veltetor.base.statistics.StatConfig;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.IntParser;
import com.veltetor.base.util.NumberUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.widget.CustomToast;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.we.ui.StandardTranslucentActivity;

import java.util.HashSet;
import java.util.List;

/**
 * 主要保存一些业务相关的方法
 */
public class AppHelper {

    /**
     * 应用正常退出状态值
     */
    public static final int STATUS_NORMAL = 0x01;
    /**
     * 应用异常被杀值
     */
    public static final int STATUS_KILLED = 0x02;

    /**
     * Preference key shared by setExitStatus and isCleanExit; only STATUS_NORMAL counts as clean,
     * so any other stored value, including STATUS_KILLED, reads as an unclean exit.
     */
    private static final String EXIT_STATUS_KEY = "app_exit_status";


    /**
     * 结束当前进程
     */
    private static void killApp(Activity activity) {
        // A null activity returns before listeners are disabled, so nothing is finished or killed.
        if (null == activity) {
            return;
        }
        //结束前通知当前前台展示Activity不再监听页面展示事件
        VisibleObserver.getInstance().setListenersEnabled(false);
        // The activity is finished first; in the non-OEM path with the flag unset this is the only
        // effect and the process keeps running.
        activity.finish();

        if (BuildFlavor.isOemFlavor() || BuildFlavor.isXxOemFlavor()) {
            // OEM版及小新专版延迟结束进程
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 500);
        } else {
            // The kill only happens when kill_my_process_flag is true; it is reset to false before
            // killing, so the next exit does not kill unless the flag is set again.
            boolean killMyProcess = PreferenceUtils.getBoolean(
                    CompatBrowser.getApplication(), "kill_my_process_flag", false);
            if (!killMyProcess) {
                return;
            }
            // Saved recovery state is cleared before killProcess, since nothing in this process
            // runs after that call.
            CrashRecovery.getInstance().clearSavedState();
            PreferenceUtils.putBoolean(
                    CompatBrowser.getApplication(), "kill_my_process_flag", false);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 退出浏览器
     */
    public static void exitBrowser(Activity activity) {
        // Delegates to killApp; whether the process actually ends depends on the flavor and kill
        // flag checked there.
        killApp(activity);
    }

    /**
     * 通过判断当前位于最前端的Activity，判断浏览器是否位于最顶部
     */
    public static boolean isBrowserOnTop() {
        // The first entry of the observer's list is treated as the foremost activity; a null or
        // empty list yields false.
        List<Activity> activities = VisibleObserver.getInstance().getActivities();
        if (null != activities && activities.size() > 0) {
            Activity mLastActivity = activities.get(0);
            return mLastActivity instanceof BrowserActivity;
        }
        return false;
    }

    /**
     * 格式化下载次数
     */
    public static CharSequence formatDownloadCount(String countStr) {
        // Examples: null or empty gives "0下载"; "1234567" (6 to 8 digits) uses integer division to
        // "123万下载"; "123456789" (9 digits) joins its first two digits as "1.2亿下载"; "1234567890"
        // drops the last eight digits to "12亿下载"; up to 4 digits is shown as is.
        if (TextUtils.isEmpty(countStr)) {
            return "0下载";
        }
        int len = countStr.length();
        if (len == 5) {
            // Lengths 5 to 8 parse the text, so non-digit input there throws
            // NumberFormatException; lengths of 9 or more only slice characters and never parse.
            float count = Float.parseFloat(countStr);
            // One decimal is kept and rounded, so "12345" becomes "1.2万下载" and "99999" becomes
            // "10.0万下载".
            return String.format("%.1f", count / 10000) + "万下载";
        } else if (4 < len && len < 9) {
            int count = Integer.parseInt(countStr);
            return count / 10000 + "万下载";
        } else if (len == 9) {
            return countStr.charAt(0) + "." + countStr.charAt(1) + "亿下载";
        } else if (len >= 10) {
            return countStr.substring(0, len - 8) + "亿下载";
        } else {
            return countStr + "下载";
        }
    }

    /**
     * 判断记录的应用退出状态是否为正常退出。
     */
    public static boolean isCleanExit() {
        // A null preferences object counts as a clean exit, matching the default used when no
        // status has been stored yet.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
        if (null == sp) {
            return true;
        }
        int status = sp.getInt(EXIT_STATUS_KEY, AppHelper.STATUS_NORMAL);
        return status == STATUS_NORMAL;
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(String sizeText) {
        // Sizes that parse to zero or less show the unknown-size string; only positive values are
        // passed to IntParser.formatSize.
        long fileSize = NumberUtils.parseLong(sizeText);
        return fileSize > 0
                ? IntParser.formatSize(CompatBrowser.getApplication(), fileSize)
                : CompatBrowser.getApplication().getString(R.string.download_file_size_unknown);
    }

    /**
     * 获取共享提供器的authorities。
     */
    public static String getProviderAuthorities() {
        return ResourceUtils.getString(CompatBrowser.getApplication(), R.string.provider_file_authorities);
    }

    /**
     * 判断目标分享类型的客户端是否已安装
     */
    public static boolean isShareAppInstalled(SHARE_MEDIA mediaType) {
        String packageName;
        int toastRes;
        // Each listed share type maps to a client package and a toast message; any type not listed
        // is reported as installed without any check.
        if (SHARE_MEDIA.WEIXIN == mediaType || SHARE_MEDIA.WEIXIN_CIRCLE == mediaType) {
            packageName = "com.tencent.mm";
            toastRes = R.string.share_uninstall_wx;
        } else if (SHARE_MEDIA.QQ == mediaType || SHARE_MEDIA.QZONE == mediaType) {
            packageName = "com.tencent.mobileqq";
            toastRes = R.string.share_uninstall_qq;
        } else if (SHARE_MEDIA.SINA == mediaType) {
            packageName = "com.sina.weibo";
            toastRes = R.string.share_uninstall_app;
        } else {
            return true;
        }
        //判断是否安装应用
        if (ActivityUtil.getPackageInfo(CompatBrowser.getApplication(), packageName) != null) {
            return true;
        }
        CustomToast.showShort(CompatBrowser.getApplication(), toastRes);
        return false;
    }

    /**
     * 获取应用分配得渠道号
     */
    public static String getAppChannel() {

        // Fixed channel string; no runtime lookup is done.
        return "daohang2345";
    }

    /**
     * 设置应用退出状态
     */
    public static void setExitStatus(int status) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
        if (null == sp) {
            return;
        }
        // commit() writes synchronously, so the status is stored before the call returns, even if
        // the process ends right after.
        sp.edit().putInt(EXIT_STATUS_KEY, status).commit();
    }

    /**
     * 将当前包名和版本信息拼接到URL中
     */
    public static String buildUrlWithVersion(String url) {
        return url + ";package=" + AppInfoUtil.getPackageName(CompatBrowser.getApplication())
                + "&version=" + AppInfoUtil.getVersionName(CompatBrowser.getApplication());
    }

    /**
     * Builds a new config on each call with debug and logging off and fixed version values;
     * showFlowHint is the inverse of FlowHintManager.shouldShowHint().
     */
    public static StatConfig buildStatisticsConfig() {
        StatConfig config = new StatConfig();
        config.showFlowHint = !FlowHintManager.shouldShowHint();
        config.debug = false;
        config.logEnabled = false;
        config.versionCode = "130101";
        config.versionName = "13.1.1";

        config.activityBlackList = new HashSet<>();
        //不参与统计的页面
        config.activityBlackList.add(StandardTranslucentActivity.class);
        return config;
    }

    /**
     * 记录打开当前应用的入口
     */
    public static void reportLaunchSource(Intent intent) {
        // Codes 1, 2 and 4 go through TJUtils.logEvent, while 5 and every other code, including
        // unknown ones, go through TJUtils.recordEvent.
        int source = LaunchSourceUtil.getLaunchSource(intent);
        switch (source) {
            case 1:
                TJUtils.logEvent("event_started_by_launcher");
                break;
            case 4:
                TJUtils.logEvent("event_started_by_baidu_shortcut");
                break;
            case 5:
                TJUtils.recordEvent("browserwakeup_bdkjapp");
                break;
            case 2:
                TJUtils.logEvent("event_started_by_mipush");
                break;
            default:
                TJUtils.recordEvent("event_started_by_other_app");
                break;
        }
    }
}
