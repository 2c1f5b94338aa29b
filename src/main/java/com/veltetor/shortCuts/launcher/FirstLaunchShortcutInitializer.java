/*
 * On the first launch of a given app version, runs a background task that asks the launcher to
 * remove three older shortcuts: the search shortcut, the Baidu shortcut and the one for the
 * BaiduActivity component. The task runs only when Browser.isFirstLaunch() is true and no true
 * flag is stored under a key built from a fixed prefix plus the app version. Each new version
 * therefore gets its own key. The removal broadcasts are built in ShortcutUtils.
 */
package com.veltetor.shortCuts.launcher;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.veltetor.Browser;
import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * 浏览器第一次启动时删除百度搜索等快捷方式
 */
public class FirstLaunchShortcutInitializer {

    private static final String FIRST_OPEN_PREF_KEY = "first_open_default_daohang";

    /**
     * @param context
     */
    static void addShortcuts(Context context) {
        addDefaultShortcuts(context);
    }

    private static void addDefaultShortcuts(Context context) {
        // Remove old shortcuts
        ShortcutUtils.removeSearchShortcut(context);
        ShortcutUtils.removeBaiduShortcut(context);
        ShortcutUtils.removeShortcutForComponentName(context, "com.veltetor.shortCuts.BaiduActivity");
    }


    public static void scheduleFirstLaunchSetup() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Appending the version makes the key per-version; if getAppVersion returned "5.2"
                // the key read would be first_open_default_daohang5.2.
                String prefKey = FIRST_OPEN_PREF_KEY + AppInfoUtil.getAppVersion(CompatBrowser.getApplication());
                boolean isShortcutFirstInstalled = PreferenceUtils.getBoolean(CompatBrowser.getApplication(), prefKey);
                // Only runs on the first launch when the flag is not set
                if (!isShortcutFirstInstalled && Browser.isFirstLaunch()) {
                    String model = Build.MODEL;
                    if (!TextUtils.isEmpty(model)) {
                        // Same model-based ten-second wait as in ShortcutInitializer; an
                        // interruption ends the wait and the removals still run.
                        if (model.contains("GT-I9308")) {
                            try {
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    addShortcuts(CompatBrowser.getApplication());
                }
            }
        });
    }
}
