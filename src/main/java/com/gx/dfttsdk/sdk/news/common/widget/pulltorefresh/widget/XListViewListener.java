/*
 * Declares two no-argument callbacks, onRefresh and onLoadMore, for list listeners.
 */
package com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget;

public interface XListViewListener {
    void onRefresh();

    void onLoadMore();
}
