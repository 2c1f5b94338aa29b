/*
 * Holds the list page's adapter, item list, XListView and the batch of newly loaded items, all
 * passed in through setters. It acts on them when a load ends or when the page asks to go to the
 * top. onLoadFinish stops both loading indicators, reports success or error to
 * OnViewLoadNetStatusListener based on the size of the new batch, and then redraws the adapter.
 * Every method tolerates setters that were never called.
 */
package com.gx.dfttsdk.sdk.news.business.refresh_load.helper;

import android.widget.BaseAdapter;

import com.gx.dfttsdk.news.core_framework.log.Logger;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.dfttmanager.statics._enum.StaticsType;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;
import com.gx.dfttsdk.sdk.news.listener.list.OnViewLoadNetStatusListener;

import java.util.LinkedList;
import java.util.List;

/**
 * Refresh/load-more chores of a news list page: ending a load and reporting how it went,
 * scrolling to the top and refreshing on request.
 */
public class RefreshLoadHelper {
    private BaseAdapter adapter;
    private List<News> newsList;
    private XListView listView;
    /**
     * Items the latest refresh or load-more brought; only its size decides success or error in
     * onLoadFinish.
     */
    private LinkedList<News> tempNewsList;
    private OnViewLoadNetStatusListener onViewLoadNetStatusListener;
    /**
     * Statistics page kind and column, used here only in the load log line.
     */
    private StaticsType staticsType;
    private String staticsColumn;
    /**
     * Only refreshEnable gates anything here, in refreshCurrentPage; loadMoreEnable is only
     * reported back by isLoadMoreEnable.
     */
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
    }

    public void setListView(XListView listView) {
        this.listView = listView;
    }

    public void setTempNewsList(LinkedList<News> tempNewsList) {
        this.tempNewsList = tempNewsList;
    }

    public void setOnViewLoadNetStatusListener(OnViewLoadNetStatusListener listener) {
        this.onViewLoadNetStatusListener = listener;
    }

    /**
     * The kind of page and the column its statistics are counted under.
     */
    public void setStatics(StaticsType staticsType, String column) {
        this.staticsType = staticsType;
        this.staticsColumn = column;
    }

    public void setRefreshLoadMoreEnable(boolean refreshEnable, boolean loadMoreEnable) {
        this.refreshEnable = refreshEnable;
        this.loadMoreEnable = loadMoreEnable;
    }

    /**
     * Ends the refresh or load-more. The listener hears success with the count of items that
     * arrived, or an error when none did.
     */
    public void onLoadFinish(boolean isRefresh) {
        if (listView != null) {
            // Both indicators stop whatever isRefresh says, so one call ends either kind of load.
            listView.stopRefresh();
            listView.stopLoadMore();
        }
        int count = tempNewsList == null ? 0 : tempNewsList.size();
        Logger.log("onLoadFinish " + staticsType + "/" + staticsColumn + " refresh>>" + isRefresh + " count>>" + count);
        if (onViewLoadNetStatusListener != null) {
            // Example: a refresh bringing 8 items calls onLoadSuccess(true, 8); a load-more
            // bringing none, or a null batch, calls onLoadError(false).
            if (count > 0) {
                onViewLoadNetStatusListener.onLoadSuccess(isRefresh, count);
            } else {
                onViewLoadNetStatusListener.onLoadError(isRefresh);
            }
        }
        if (adapter != null) {
            // The adapter is redrawn last, after the listener has had its chance to change the
            // list.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Goes to the top and refreshes, when refreshing is allowed.
     */
    public void refreshCurrentPage() {
        if (listView == null || !refreshEnable) {
            return;
        }
        // Jumps without animation, so the refresh starts from the top at once.
        listView.setSelection(0);
        listView.startRefresh();
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * Scrolls to the top, smoothly when the list holds items.
     */
    public void smoothScrollToTopDelayFit() {
        if (listView == null) {
            return;
        }
        // An empty list has nothing to scroll through, so it jumps instead.
        if (newsList != null && !newsList.isEmpty()) {
            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    /**
     * Goes to the top, then refreshes when asked to.
     */
    public void forceScrollToTop(boolean forceRefresh) {
        scrollToTop();
        if (forceRefresh) {
            // refreshCurrentPage jumps to the top again and refreshes only when refreshing is
            // enabled.
            refreshCurrentPage();
        }
    }

    public boolean isRefreshing() {
        return listView != null && listView.isRefreshing();
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }
}
