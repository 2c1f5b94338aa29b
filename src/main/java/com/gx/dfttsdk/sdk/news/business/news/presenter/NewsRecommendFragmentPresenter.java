/*
 * Presenter behind NewsRecommendFragment. It builds the single recommend column the page shows and
 * opens a clicked news item's URL through an ACTION_VIEW intent. It remembers where in the row the
 * last click landed and forwards list refresh and load-more starts to the registered
 * OnViewRefreshLoadmoreListener. On retry it shows the progress page and loads the column again.
 * Every use of the view is skipped when getView returns null.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.Presenter;
import com.gx.dfttsdk.news.core_framework.log.Logger;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.StringUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsRecommendFragment;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;
import com.gx.dfttsdk.sdk.news.listener.list.OnViewLoadNetStatusListener;
import com.gx.dfttsdk.sdk.news.listener.list.OnViewRefreshLoadmoreListener;

/**
 * Presenter of the recommend page: gives it its column, opens clicked news, passes
 * pull-refresh/load-more starts to the host and retries after an error page.
 */
public class NewsRecommendFragmentPresenter extends Presenter<NewsRecommendFragment>
        implements BaseFragment.RetryListener, XListView.OnItemClickRelativePointListener,
        XListView.OnRefreshLoadMoreMonitorListener {

    /**
     * Column type and display name of the recommend column built in loadColumns.
     */
    public static final String RECOMMEND_TYPE = "recommend";
    public static final String RECOMMEND_NAME = "推荐";

    public enum ActivityType {
        ACTIVITY_NEWS_DETAILS,//新闻详情
    }

    private OnViewRefreshLoadmoreListener onViewRefreshLoadmoreListener;
    private OnViewLoadNetStatusListener onViewLoadNetStatusListener;
    /**
     * Coordinates of the last item click within its row, kept until the next click for callers of
     * getLastClickX and getLastClickY.
     */
    private float lastClickX;
    private float lastClickY;

    public void setOnViewRefreshLoadmoreListener(OnViewRefreshLoadmoreListener listener) {
        onViewRefreshLoadmoreListener = listener;
    }

    public void setOnViewLoadNetStatusListener(OnViewLoadNetStatusListener listener) {
        onViewLoadNetStatusListener = listener;
    }

    /**
     * Gives the page the recommend column; the page then loads it.
     */
    public void loadColumns() {
        NewsRecommendFragment view = getView();
        if (view == null) {
            return;
        }
        // A new column tag is built on each call, including every retry.
        ColumnTag recommend = new ColumnTag();
        recommend.setName(RECOMMEND_NAME);
        recommend.setType(RECOMMEND_TYPE);
        view.updateColumn(recommend);
    }

    /**
     * Opens the news page of a clicked item in a viewer for its address. Items without an
     * address open nothing.
     */
    public void openActivity(ActivityType type, News news) {
        NewsRecommendFragment view = getView();
        if (view == null || news == null || type != ActivityType.ACTIVITY_NEWS_DETAILS) {
            return;
        }
        // The fragment's activity is null while it is detached, and an item with an empty URL has
        // nothing to open.
        Context context = view.getActivity();
        if (context == null || StringUtils.isEmpty(news.getUrl())) {
            return;
        }
        // Uri.parse does not validate the address; a URL that no installed app handles throws
        // ActivityNotFoundException, which is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getUrl()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.info("no viewer for>>" + news.getUrl());
        }
    }

    public void onPageShow(String key) {
        Logger.info("page show>>" + key);
    }

    @Override
    public void onRetry(RequestViewExpansionEnum requestViewExpansionEnum) {
        NewsRecommendFragment view = getView();
        if (view != null) {
            // The progress page goes up first, so the user sees loading while the column is handed
            // back to the view.
            view.showProgressPage();
            loadColumns();
        }
    }

    @Override
    public void onItemClickRelativePoint(int position, float x, float y) {
        lastClickX = x;
        lastClickY = y;
    }

    public float getLastClickX() {
        return lastClickX;
    }

    public float getLastClickY() {
        return lastClickY;
    }

    @Override
    public void onRefreshStart() {
        // With no listener set, refresh and load-more starts are dropped.
        if (onViewRefreshLoadmoreListener != null) {
            onViewRefreshLoadmoreListener.onRefresh();
        }
    }

    @Override
    public void onLoadMoreStart() {
        if (onViewRefreshLoadmoreListener != null) {
            onViewRefreshLoadmoreListener.onLoadMore();
        }
    }
}
