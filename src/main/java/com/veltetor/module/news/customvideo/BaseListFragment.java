package com.veltetor.module.news.customvideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.veltetor.R;
import com.veltetor.menu.HomePageNewsRefreshEvent;
import com.veltetor.module.HomeColumnFragment;
import com.veltetor.utils.BusProvider;
import com.veltetor.utils.NetworkUtil;
import com.veltetor.utils.Preferences;
import com.veltetor.widget.CustomToast;

/**
 * A home column that shows a pull-to-refresh list. Subclasses set pullRefreshView and
 * recyclerView when their view is created and report the outcome of each load through
 * onLoadFailed, onRefreshSucceeded and onLoadComplete.
 */
public abstract class BaseListFragment extends HomeColumnFragment {

    /** Told when the list reaches or leaves its top. */
    public interface ScrollCallback {
        void onScrollTop(boolean atTop);
    }

    protected PullToRefreshRecyclerView pullRefreshView;
    protected RecyclerView recyclerView;
    protected boolean nightMode = Preferences.getBoolean("reader_mode_night_53", false);
    protected boolean isAtTop = true;
    protected ScrollCallback scrollCallback;

    public void setScrollCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    /** The channel the list shows. */
    public abstract String getChannelId();

    /** The view that scrolls, for the home page's scroll handling. */
    public abstract View getScrollableView();

    public void setNightMode(Boolean isNightMode) {
        nightMode = isNightMode != null && isNightMode.booleanValue();
    }

    /** A load failed: the running refresh ends and the user is told when the network is down. */
    protected void onLoadFailed() {
        if (pullRefreshView != null) {
            pullRefreshView.k();
        }
        BusProvider.getInstance().post(new HomePageNewsRefreshEvent(false));
        updateNetworkTip();
    }

    /** A pull-down refresh brought new rows; the header closes after showing its message. */
    protected void onRefreshSucceeded() {
        BusProvider.getInstance().post(new HomePageNewsRefreshEvent(false));
        if (scrollCallback != null) {
            scrollCallback.onScrollTop(true);
        }
    }

    /** A load finished: a running pull-up (load more) closes its footer. */
    protected void onLoadComplete() {
        if (pullRefreshView != null && pullRefreshView.h()
                && pullRefreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            pullRefreshView.i();
        }
    }

    /** Shows the no-network tip while the column is visible and there is no connection. */
    protected void updateNetworkTip() {
        if (isAdded() && getUserVisibleHint() && !NetworkUtil.isNetworkAvailable(false)) {
            CustomToast.makeText(getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /** The column was hidden: a refresh it was showing is closed. */
    protected void onInvisible() {
        if (pullRefreshView != null && pullRefreshView.h()) {
            pullRefreshView.onRefreshComplete();
        }
    }

    /** The column's tab was tapped again: the list goes back to its top. */
    public void scrollToTopAndRefresh() {
        isAtTop = true;
    }

    /** A refresh was started from outside the list (the home page's refresh button). */
    public void startRefreshing() {
        BusProvider.getInstance().post(new HomePageNewsRefreshEvent(true));
    }

    /** A refresh asked for by the user rather than by the list itself. */
    protected void onManualRefresh() {
        BusProvider.getInstance().post(new HomePageNewsRefreshEvent(true));
    }

    /** Whether the column takes the volume key (a list that plays video does); false here. */
    public boolean interceptVolumeKey(int keyCode) {
        return false;
    }

    /** The page that holds the column was hidden. */
    public void onVideoPageHidden() {
    }

    /** Asks again before the next play on mobile data. */
    public void resetMobileTip() {
    }
}
