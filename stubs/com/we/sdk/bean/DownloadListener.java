// Stand-in for the "we" ad SDK (com.we.sdk.bean.DownloadListener), not on Maven Central.
package com.we.sdk.bean;

public interface DownloadListener {
    void onIdle();

    void onDownloadActive(String url, int progress);

    void onDownloadPaused(String url, int progress);

    void onDownloadFailed(String url, int code);

    void onDownloadFinished(String url);

    void onInstalled(String packageName);
}
