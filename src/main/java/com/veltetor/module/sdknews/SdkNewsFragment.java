/*
 * Wraps an SDK news-feed widget behind a plain class that is not itself a Fragment. Creating an
 * instance immediately builds the widget from ad slot IDs in string resources, with a listener
 * that only logs events. The host embeds the fragment from getFragment and must relay onResume,
 * onPause, setUserVisibleHint, onHiddenChanged and onDestroy by hand, because nothing else
 * forwards them.
 */
package com.veltetor.module.sdknews;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.veltetor.R;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;

import java.util.Map;

public class SdkNewsFragment {
    public static final String TAG = "O00000oo";
    /**
     * Assigned once, in the constructor. It stays null if createNewsWidget returns null, which
     * every public method checks.
     */
    private IDPWidget widget;

    static void log(String message) {
        logDebug(message);
    }

    private static void logDebug(String message) {
        // String.valueOf turns a null message into the text "null", so the logger never receives a
        // null string.
        Log.d(TAG, String.valueOf(message));
    }

    public SdkNewsFragment() {
        // Widget creation runs during construction, so the application from CompatBrowser must
        // already be available when an instance is made.
        initWidget();
    }

    private void initWidget() {
        // Six ad slots are read from resources: news list, first and second news, first and second
        // video, and related. Each callback below ignores its data map and logs only the event
        // name.
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain()
                .adNewsListCodeId(getString(R.string.byte_dance_ad_news_list_code_id))
                .adNewsFirstCodeId(getString(R.string.byte_dance_ad_news_first_code_id))
                .adNewsSecondCodeId(getString(R.string.byte_dance_ad_news_second_code_id))
                .adVideoFirstCodeId(getString(R.string.byte_dance_ad_video_first_code_id))
                .adVideoSecondCodeId(getString(R.string.byte_dance_ad_video_second_code_id))
                .adRelatedCodeId(getString(R.string.byte_dance_ad_related_code_id))
                .listener(new IDPNewsListener() {
                    @Override
                    public void onDPNewsItemClick(Map<String, Object> data) {
                        // 信息流 item 被点击
                        log("onDPNewsItemClick");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> data) {
                        // 视频播放时回调
                        log("onDPVideoPlay");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> data) {
                        // 视频播放完毕时回调
                        log("onDPVideoOver");
                    }

                    @Override
                    public void onDPNewsDetailEnter(Map<String, Object> data) {
                        // 详情页被打开
                        log("onDPNewsDetailEnter");
                    }

                    @Override
                    public void onDPNewsDetailExit(Map<String, Object> data) {
                        // 详情页关闭时回调
                        log("onDPNewsDetailExit");
                    }

                    @Override
                    public void onDPRefreshFinish() {
                        log("onDPRefreshFinish");
                    }
                });
        widget = DpWidgetHelper.getInstance().createNewsWidget(params); // 创建资讯 widget
    }

    /**
     * Each forwarder below skips the call when there is no widget or it has no fragment.
     */
    public void onResume() {
        if (widget != null && widget.getFragment() != null) {
            widget.getFragment().onResume();
        }
    }

    public void onPause() {
        if (widget != null && widget.getFragment() != null) {
            widget.getFragment().onPause();
        }
    }

    /**
     * Refresh needs only the widget, not its fragment, unlike the lifecycle forwarders.
     */
    public void refresh() {
        if (widget != null) {
            widget.refresh();
        }
    }

    public Fragment getFragment() {
        // Returns null either when no widget was created or when the widget itself reports no
        // fragment.
        return widget != null ? widget.getFragment() : null;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (widget != null && widget.getFragment() != null) {
            widget.getFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Resolves through the application context rather than any host fragment or activity.
     */
    private String getString(int id) {
        return ResourceUtils.getString(CompatBrowser.getApplication(), id);
    }

    public void onDestroy() {
        if (widget != null && widget.getFragment() != null) {
            // The widget reference is kept after onDestroy, so later calls still reach the same
            // fragment.
            widget.getFragment().onDestroy();
        }
    }

    public void onHiddenChanged(boolean hidden) {
        if (widget != null && widget.getFragment() != null) {
            widget.getFragment().onHiddenChanged(hidden);
        }
    }
}
