package com.veltetor.starunion.taskcenterh5;

/**
 * 任务中心 H5 页的宿主。
 */
public interface TaskCenterJsPresenter {
    /** 页面仍然可用（Fragment 仍在） */
    boolean isWebviewValid();

    /** 网页当前对用户可见 */
    boolean isWebViewVisible();
}
