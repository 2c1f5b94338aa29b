/*
 * Requests hot words over HTTP. When the response body has stat 1 and data, a ThreadUtil task
 * stores the version string, rebuilds the repository, and then posts a MarkerEvent on the bus. A
 * null response, a null body or any other stat leaves the stored data untouched.
 */
package com.veltetor.homepages.hotwordnotify;

import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.hotwords.model.HotWordsBean;
import com.veltetor.utils.HttpRequestHelper;
import com.veltetor.utils.eventmodel.MarkerEvent;
import com.lzy.okgo.model.Response;

import net.http.callback.json.JsonCallback;

/**
 * 热词同步类
 */
public class HotWordsSyncer {

    public static final String HOT_WORDS_VERSION_KEY = "hot_words_version";

    /**
     * 获取热词数据
     */
    public static void fetchHotWords() {
        HttpRequestHelper.requestHotWords(new HotWordsCallback());
    }

    private static class HotWordsCallback extends JsonCallback<HotWordsBean> {

        public HotWordsCallback() {
        }

        @Override
        public void onSuccess(Response<HotWordsBean> response) {
            if (response == null) {
                return;
            }

            final HotWordsBean bean = response.body();
            if (bean != null && bean.stat == 1 && bean.data != null) {
                // The preference write and database rebuild run through ThreadUtil rather than
                // directly in the callback.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        PreferenceUtils.putString(CompatBrowser.getApplication(), HOT_WORDS_VERSION_KEY,
                                bean.data.version);

                        // Runs before the event is posted, so listeners reacting to MarkerEvent
                        // read the rebuilt rows.
                        HotWordsRepository.refreshHotWords(bean.data);

                        // 通知搜索框、首页
                        BusProvider.getInstance().post(new MarkerEvent());
                    }
                });
            }
        }
    }
}
