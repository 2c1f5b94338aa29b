/*
 * Holds app-wide switch values in static fields. The switch-list bean is kept in memory and, when
 * absent, parsed lazily from the cached JSON under "switch_list", while the launch-record and
 * voice-search values live in preferences. The voice-search flags are only refreshed from
 * preferences by loadSearchSettings, so until it runs they keep their default of true.
 */
package com.veltetor.switchlist;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.cache.CacheEntry;
import com.veltetor.cache.CacheManager;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * Description:
 * 开关数据的读取，开关数据解析
 */
public class SwitchConfig {
    /**
     * 缓存的开关数据
     */
    private static SwitchListBean switchList;

    /**
     * 语音搜索
     */
    private static boolean canUseSpeechSearch = true;
    public static final String SP_KEY_SPEECH_SEARCH = "sp_can_use_speech_search";

    /**
     * 语音搜索的搜索引擎选择
     */
    private static boolean useBaiduSearch = true;
    public static final String SP_KEY_BAIDU_SEARCH = "sp_use_baidu_search";

    /**
     * 控制新闻页是否显示发表时间
     */
    public static final String SP_KEY_SHOW_NEWS_TIME = "sp_show_news_time";

    /**
     * 控制外搜热搜面板是否显示
     */
    public static final String SP_KEY_SHOW_HOT_SEARCH = "sp_show_hot_search";

    /**
     * 控制外搜面板视频tab是否显示
     */
    public static final String SP_KEY_SHOW_HOT_SEARCH_VIDEO = "sp_show_hot_search_video";

    private static final int DEFAULT_HOT_SEARCH_VERSION = 0;
    public static final String SP_KEY_HOT_SEARCH_VERSION = "sp_hot_search_version";

    public static final int SWITCH_ON = 1;
    public static final int SWITCH_DEFAULT = 2;
    public static final String SP_KEY_LAUNCH_RECORD_SWITCH = "launch_record_switch";

    /**
     * 更新保存的开关数据
     */
    public static void setSwitchList(SwitchListBean bean) {
        if (bean != null) {
            // A null bean is ignored, so a previous value survives a failed update.
            switchList = bean;
        }
    }

    /***
     * 通知栏开关,默认为开启
     * @return true  开启
     */
    public static boolean isNotificationBarEnabled() {
        // Defaults to enabled when no bean or data is available; otherwise only the value 1
        // enables it.
        return getSwitchList() == null || getSwitchList().data == null
                || getSwitchList().data.notificationBarSwitch == 1;
    }

    /**
     * 本地读取或者去取读取开关数据
     */
    public static SwitchListBean getSwitchList() {
        if (switchList == null) {
            // Read from the cache on each call while the field is null, so a missing entry or a
            // parse failure means the next call tries again.
            CacheEntry cacheEntry = CacheManager.getInstance().get("switch_list");
            if (cacheEntry != null) {
                String data = cacheEntry.getValue();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        switchList = JSON.parseObject(data, SwitchListBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return switchList;
    }

    /**
     * 权限总开关开启状态
     */
    public static boolean isEquipmentPermissionEnabled() {
        // Unlike the notification switch, this defaults to off when no data is available.
        return getSwitchList() != null && getSwitchList().data != null&&getSwitchList().data.equipmentPermissionSwitch == 1;
    }

    /**
     * 是否开启语音搜索
     */
    public static boolean isCanUseSpeechSearch() {
        return canUseSpeechSearch;
    }

    /***
     * 用户保有数据打点开关，默认为关闭
     * @return  true  打开
     */
    public static boolean isLaunchRecordEnabled() {
        // A missing preference yields SWITCH_DEFAULT (2), which does not equal SWITCH_ON, so the
        // switch is off until 1 is stored.
        return SWITCH_ON == PreferenceUtils.getInt(CompatBrowser.getApplication(), SP_KEY_LAUNCH_RECORD_SWITCH, SWITCH_DEFAULT);
    }

    /**
     * 是否使用百度搜索：
     *
     * @return 语音搜索的搜索引擎选择
     */
    public static boolean isUseBaiduSearch() {
        return useBaiduSearch;
    }

    /**
     * 读取语音搜索开关及语音搜索可跳转的搜索引擎
     */
    public static void loadSearchSettings() {
        // Any stored value other than 1, for example 0, disables the feature; a missing key reads
        // as 1 and keeps it on.
        canUseSpeechSearch = PreferenceUtils.getInt(CompatBrowser.getApplication(), SP_KEY_SPEECH_SEARCH, SwitchListBean.DataBean.VoiceSearchSwitchBean.USE_SPEECH_SEARCH) == SwitchListBean.DataBean.VoiceSearchSwitchBean.USE_SPEECH_SEARCH;
        useBaiduSearch = PreferenceUtils.getInt(CompatBrowser.getApplication(), SP_KEY_BAIDU_SEARCH, SwitchListBean.DataBean.VoiceSearchSwitchBean.USE_BAIDU_ENGINE) == SwitchListBean.DataBean.VoiceSearchSwitchBean.USE_BAIDU_ENGINE;
    }

    /**
     * 获取本地保存的version字段
     */
    public static int getHotSearchVersion() {
        // Returns 0 when no version has been stored.
        return PreferenceUtils.getInt(CompatBrowser.getApplication(), SP_KEY_HOT_SEARCH_VERSION, DEFAULT_HOT_SEARCH_VERSION);
    }

    /**
     * 保存用户保有数据打点开关
     */
    public static void setLaunchRecordSwitch(int launchRecordSwitch) {
        // Stores the raw value; isLaunchRecordEnabled treats only 1 as on.
        PreferenceUtils.putInt(CompatBrowser.getApplication(), SP_KEY_LAUNCH_RECORD_SWITCH, launchRecordSwitch);
    }
}
