/*
 * Classifies the intent that opened the browser into one of the SOURCE_ constants by testing its
 * action, category and one boolean extra in a fixed order, where the first matching test decides
 * the result.
 */
package com.veltetor.utils;

import android.content.Intent;
import android.text.TextUtils;

/**
 * 判断打开浏览器的入口
 */
public class LaunchSourceUtil {

    /** 其它应用或未知入口 */
    public static final int SOURCE_OTHER = 0;
    /** 桌面图标 */
    public static final int SOURCE_LAUNCHER = 1;
    /** 推送通知 */
    public static final int SOURCE_PUSH = 2;
    /** 百度快捷方式 */
    public static final int SOURCE_BAIDU_SHORTCUT = 4;

    private static final String ACTION_NEWS_PUSH = "news_push";
    private static final String ACTION_OPEN_NEWS_MIPUSH = "open_news_mipush";
    private static final String EXTRA_BAIDU_SHORTCUT = "extra_baidu_shortcut";
    private static final String ACTION_BAIDU_SHORTCUT_PREFIX = "baidu_shortcut_";

    private LaunchSourceUtil() {
    }

    /**
     * Launcher: MAIN action with the LAUNCHER category. Push: the news push actions. Baidu
     * shortcut: the shortcut extra or one of the baidu shortcut actions. Anything else, and a null
     * intent, is {@link #SOURCE_OTHER}.
     */
    public static int getLaunchSource(Intent intent) {
        if (intent == null) {
            return SOURCE_OTHER;
        }
        String action = intent.getAction();
        // Tested first, so a launcher intent that also carries the shortcut extra still counts as
        // a launcher start.
        if (Intent.ACTION_MAIN.equals(action) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            return SOURCE_LAUNCHER;
        }
        // TextUtils.equals accepts a null action, which then matches neither push action.
        if (TextUtils.equals(action, ACTION_NEWS_PUSH) || TextUtils.equals(action, ACTION_OPEN_NEWS_MIPUSH)) {
            return SOURCE_PUSH;
        }
        // Either test alone is enough; the null check keeps startsWith from failing on an intent
        // that has no action.
        if (intent.getBooleanExtra(EXTRA_BAIDU_SHORTCUT, false)
                || (action != null && action.startsWith(ACTION_BAIDU_SHORTCUT_PREFIX))) {
            return SOURCE_BAIDU_SHORTCUT;
        }
        return SOURCE_OTHER;
    }
}
