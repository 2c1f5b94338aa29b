/*
 * Keeps three server-pushed H5 page addresses in preferences under fixed keys. Setters store an
 * address, or remove the key when the address is empty. Getters read the stored value and pass it,
 * together with a debug-page key, to ServerUrlConfig.getDebugPageUrl. While the application object
 * is unavailable, save does nothing and load returns an empty string.
 */
package com.veltetor.jsbridge;

import android.text.TextUtils;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.setting.config.UrlConfigActivity;
import com.veltetor.utils.ServerUrlConfig;

/**
 * 服务端开关下发的 H5 页面地址（任务中心、我的菜单、小说），保存在偏好中。
 * 任务中心页在首页后台预加载（HomeWebviewManager），打开任务中心时也使用这个地址。
 */
public class H5Preloader {
    /**
     * Preference key names. Renaming one means addresses already saved under the old name are no
     * longer read.
     */
    static final String KEY_TASK_CENTER_URL = "h5_preload_task_center_url";
    static final String KEY_MY_MENU_URL = "h5_preload_my_menu_url";
    static final String KEY_NOVEL_URL = "h5_preload_novel_url";

    private H5Preloader() {
    }

    private static void save(String key, String url) {
        if (CompatBrowser.getApplication() == null) {
            return;
        }
        // Removing the key, rather than writing an empty string, leaves load's "" default as the
        // only "not set" value. A null address takes this branch too.
        if (TextUtils.isEmpty(url)) {
            PreferenceUtils.remove(CompatBrowser.getApplication(), key);
        } else {
            PreferenceUtils.putString(CompatBrowser.getApplication(), key, url);
        }
    }

    private static String load(String key) {
        if (CompatBrowser.getApplication() == null) {
            return "";
        }
        // "" is the default returned when the key was never saved or was removed.
        return PreferenceUtils.getString(CompatBrowser.getApplication(), key, "");
    }

    /** 空地址清除已保存的地址 */
    public static void setTaskCenterUrl(String url) {
        save(KEY_TASK_CENTER_URL, url);
    }

    public static void setMyMenuUrl(String url) {
        save(KEY_MY_MENU_URL, url);
    }

    public static void setNovelUrl(String url) {
        save(KEY_NOVEL_URL, url);
    }

    /** 任务中心页地址（调试页 UrlConfigActivity 设置的地址优先），没有时为空串 */
    public static String getRemoteUrl() {
        // The stored address is passed in as the third argument, after the debug key.
        return ServerUrlConfig.getDebugPageUrl(CompatBrowser.getApplication(),
                UrlConfigActivity.DEBUG_USE_TASK_URL_KEY, load(KEY_TASK_CENTER_URL));
    }

    /** 需要预加载的页面地址（任务中心页），没有时为空串 */
    public static String getPreloadUrl() {
        // Returns exactly getRemoteUrl, so the preloaded page and the opened task-center page
        // always share one address.
        return getRemoteUrl();
    }

    public static String getMyMenuUrl() {
        return ServerUrlConfig.getDebugPageUrl(CompatBrowser.getApplication(),
                UrlConfigActivity.DEBUG_USE_MINE_URL_KEY, load(KEY_MY_MENU_URL));
    }

    public static String getNovelUrl() {
        return ServerUrlConfig.getDebugPageUrl(CompatBrowser.getApplication(),
                UrlConfigActivity.DEBUG_USE_NOVEL_URL_KEY, load(KEY_NOVEL_URL));
    }
}
