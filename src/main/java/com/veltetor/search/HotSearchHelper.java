/*
 * Keeps the hot-search switch settings in step with a cached JSON entry stored under
 * "hot_search_search_page". syncSearchSwitches copies that JSON to "hot_search_open_browser" and
 * stores its two switch values as int preferences. getHotSearchUrl reads the copy, and the isShow
 * methods read the preferences, so they reflect cached data only after a sync has run.
 * syncHotSearchVersion reads the same source entry on its own. Every method prints and swallows
 * any exception.
 */
package com.veltetor.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.cache.CacheEntry;
import com.veltetor.cache.CacheManager;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.switchlist.SwitchListBean;

public class HotSearchHelper {
    public static String getHotSearchUrl() {
        // Stays "" when the entry is missing, its value is empty, parsing fails or the parsed url
        // is empty, so callers test for empty rather than null.
        String url = "";
        try {
            CacheEntry cacheEntry = CacheManager.getInstance().get("hot_search_open_browser");
            if (null != cacheEntry) {
                String jsonData = cacheEntry.getValue();
                if (!TextUtils.isEmpty(jsonData)) {
                    SwitchListBean.DataBean.H5SearchSwitch h5SearchSwitch;
                    h5SearchSwitch = JSON.parseObject(jsonData, SwitchListBean.DataBean.H5SearchSwitch.class);
                    if (h5SearchSwitch != null && !TextUtils.isEmpty(h5SearchSwitch.url))
                        url = h5SearchSwitch.url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static boolean isShowHotSearch() {
        // Only a stored 1 counts as shown. The default of 2 makes this false before any sync, and
        // a synced 0 also gives false.
        return PreferenceUtils.getInt(CompatBrowser.getApplication(), "sp_show_hot_search", 2) == 1;
    }

    public static void syncSearchSwitches() {
        try {
            CacheEntry cacheEntry = CacheManager.getInstance().get("hot_search_search_page");
            if (null != cacheEntry) {
                String jsonData = cacheEntry.getValue();
                if (!TextUtils.isEmpty(jsonData)) {
                    // Mirrors the raw JSON under the key that getHotSearchUrl reads, so the URL
                    // lookup sees the same data as the switches.
                    CacheEntry openBrowserEntry = new CacheEntry();
                    openBrowserEntry.setKey("hot_search_open_browser");
                    openBrowserEntry.setValue(jsonData);
                    CacheManager.getInstance().put(openBrowserEntry);

                    SwitchListBean.DataBean.H5SearchSwitch h5SearchSwitch;
                    String content = cacheEntry.getValue();
                    if (null != content && !TextUtils.isEmpty(content)) {
                        h5SearchSwitch = JSON.parseObject(
                                content, SwitchListBean.DataBean.H5SearchSwitch.class);
                        if (h5SearchSwitch != null) {
                            // searchPageSwitch feeds isShowHotSearch, and videoBarSwitch feeds
                            // isShowHotSearchVideo.
                            PreferenceUtils.putInt(CompatBrowser.getApplication(), "sp_show_hot_search", h5SearchSwitch.searchPageSwitch);
                            PreferenceUtils.putInt(CompatBrowser.getApplication(), "sp_show_hot_search_video", h5SearchSwitch.videoBarSwitch);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isShowHotSearchVideo() {
        // Same rule as isShowHotSearch: only 1 gives true, and the default of 2 gives false.
        return PreferenceUtils.getInt(CompatBrowser.getApplication(), "sp_show_hot_search_video", 2) == 1;
    }

    public static void syncHotSearchVersion() {
        try {
            CacheEntry cacheEntry = CacheManager.getInstance().get("hot_search_search_page");
            if (null != cacheEntry) {
                String jsonData = cacheEntry.getValue();
                if (!TextUtils.isEmpty(jsonData)) {
                    SwitchListBean.DataBean.H5SearchSwitch h5SearchSwitch;
                    h5SearchSwitch = JSON.parseObject(jsonData, SwitchListBean.DataBean.H5SearchSwitch.class);
                    if (h5SearchSwitch != null) {
                        // Stores the version under its own preference key; nothing in this class
                        // reads it back.
                        PreferenceUtils.putInt(CompatBrowser.getApplication(), "sp_hot_search_version", h5SearchSwitch.version);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
