/*
 * Requests the switch list over HTTP and, through its own callback, persists the result. The whole
 * bean goes to the cache under the key SwitchConfig reads and into SwitchConfig's memory copy, and
 * selected values go into preferences. requestSwitchList instead hands the response to the
 * caller's callback and stores nothing.
 */
package com.veltetor.switchlist;

import com.alibaba.fastjson.JSON;
import com.veltetor.cache.CacheEntry;
import com.veltetor.cache.CacheManager;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.hotwordnotify.HotWordNotifier;
import com.veltetor.utils.HttpRequestHelper;
import com.lzy.okgo.model.Response;

/**
 * Description:开关接口的相关操作：请求开关数据并缓存
 */
public class SwitchListLoader {

    public static void fetchSwitchList() {
        HttpRequestHelper.requestSwitchList(new SwitchListCallback());
    }

    public static void requestSwitchList(network.http.callback.json.JsonCallback callback) {
        HttpRequestHelper.requestSwitchList(callback);
    }

    private static class SwitchListCallback extends network.http.callback.json.JsonCallback<SwitchListBean> {

        @Override
        public void onSuccess(Response<SwitchListBean> response) {
            // A null response or body leaves all stored switch values as they were.
            if (response == null) {
                return;
            }

            final SwitchListBean switchList = response.body();

            if (switchList == null) {
                return;
            }

            // Cache and preference writes run through ThreadUtil.execute rather than directly in
            // the callback.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    /**
                     * 开关数据缓存
                     */
                    CacheEntry cacheEntry = new CacheEntry();
                    // Uses the same key SwitchConfig.getSwitchList reads, so the bean can be
                    // restored after the in-memory copy is gone.
                    cacheEntry.setKey("switch_list");
                    cacheEntry.setValue(JSON.toJSONString(switchList));
                    CacheManager.getInstance().save(cacheEntry);

                    SwitchConfig.setSwitchList(switchList);
                    // Runs after setSwitchList, so any SwitchConfig lookup made during the refresh
                    // returns the new bean.
                    HotWordNotifier.refreshNotification();
                    if (switchList != null && switchList.data != null) {
                        SwitchConfig.setLaunchRecordSwitch(switchList.data.launcherRecordSwith);
                    }
                    if (switchList != null && switchList.data != null && switchList.data.voiceSearchSwitch != null) {
                        // Only preferences change here; SwitchConfig's voice-search flags pick
                        // these values up on the next loadSearchSettings call.
                        PreferenceUtils.putInt(CompatBrowser.getApplication(), SwitchConfig.SP_KEY_SPEECH_SEARCH, switchList.data.voiceSearchSwitch.status);
                        PreferenceUtils.putInt(CompatBrowser.getApplication(), SwitchConfig.SP_KEY_BAIDU_SEARCH, switchList.data.voiceSearchSwitch.useSearch);
                    }

                    if (switchList != null && switchList.data != null && switchList.data.h5Search != null) {
                        // An exception while saving or storing the hot-search values is printed
                        // and swallowed, so the earlier writes stay in place.
                        try {
                            CacheEntry h5Cache = new CacheEntry();
                            h5Cache.setKey("hot_search_open_browser");
                            h5Cache.setValue(JSON.toJSONString(switchList.data.h5Search));
                            CacheManager.getInstance().save(h5Cache);
                            PreferenceUtils.putInt(CompatBrowser.getApplication(), SwitchConfig.SP_KEY_SHOW_HOT_SEARCH, switchList.data.h5Search.searchPageSwitch);
                            PreferenceUtils.putInt(CompatBrowser.getApplication(), SwitchConfig.SP_KEY_SHOW_HOT_SEARCH_VIDEO, switchList.data.h5Search.videoBarSwitch);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
