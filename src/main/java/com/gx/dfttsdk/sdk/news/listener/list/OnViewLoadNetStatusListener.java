/*
 * isRefresh tells a refresh from a load-more; only success carries a count.
 */
package com.gx.dfttsdk.sdk.news.listener.list;

/**
 * Told how a news page's load went.
 */
public interface OnViewLoadNetStatusListener {
    void onLoadSuccess(boolean isRefresh, int count);

    void onLoadError(boolean isRefresh);
}
