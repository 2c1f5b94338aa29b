/*
 * Page interface for star-union H5 screens: load progress, showing the error page and network
 * errors, and download state scripts.
 */
package com.veltetor.starunion.download;

/**
 * 星盟 H5 页（下载、答题等）的页面接口。
 */
public interface IStarUnionView {
    /**
     * @param newProgress 进度，0～1000
     * @param state       StarTitleBar.STATE_*
     */
    void onProcessChange(int newProgress, int state);

    void showErrorPage();

    void hideErrorPage();

    void showNetError(String text);

    /** 把下载进度（json 脚本）交给页面 */
    void updateDownloadProgress(String json);
}
