/*
 * Calls that a live-task or game WebView handler makes into its page: load progress on a 0–1000
 * scale, received titles, switching the error page, and link navigation passed on for tracking.
 */
package com.veltetor.starunion.livetask;

import android.webkit.WebView;

/**
 * H5 直播任务页（及游戏页）的页面接口。
 */
public interface IH5LiveTaskView {
    /**
     * @param newProgress 进度，0～1000
     * @param state       1 开始，2 完成，3 加载中/出错
     */
    void onProcessChange(int newProgress, int state);

    void onReceiveTitle(String title, String url);

    void showErrorPage();

    void hideErrorPage();

    /**
     * @param isOverride true 为 shouldOverrideUrlLoading 中的跳转，false 为用户点击发起的请求
     */
    void handlerOverrideUrlLoading(WebView view, String url, boolean isOverride);
}
