package com.veltetor.starunion.download;

/**
 * 标题栏进度条读取网页加载进度。
 */
public interface ProgressChangeListener {
    /** 网页加载进度，0～1000 */
    int getWebViewLoadingProgress();
}
