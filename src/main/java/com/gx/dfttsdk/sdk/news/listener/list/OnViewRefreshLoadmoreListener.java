/*
 * The same method pair as XListViewListener, declared separately in this package.
 */
package com.gx.dfttsdk.sdk.news.listener.list;

/**
 * Told when the user pulls a news page down to refresh or up to load more.
 */
public interface OnViewRefreshLoadmoreListener {
    void onRefresh();

    void onLoadMore();
}
