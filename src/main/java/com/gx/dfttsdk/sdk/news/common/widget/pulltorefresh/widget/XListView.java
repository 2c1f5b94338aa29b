/*
 * Extends ListView with touch-driven refresh and load-more. onTouchEvent records where a gesture
 * starts and, on release, compares the drag with pullDistance and the list's edge position to call
 * startRefresh or startLoadMore. The view is its own scroll listener, so an idle scroll that shows
 * the last row can also start a load-more. Two flags, refreshing and loadingMore, let only one
 * operation run at a time until the host calls the matching stop method. Scroll events and item
 * touch points go to optional listeners.
 */
package com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull-down refresh and pull-up load-more. Dragging down from the top (or up from
 * the bottom) further than the pull distance and letting go starts a refresh (or load-more) and
 * tells the XListViewListener; stopRefresh/stopLoadMore end them. With auto-load on, reaching the
 * last row also loads more. Once the list is marked at its end no more is loaded, unless the end
 * mark is disabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Scroll events passed on to the page.
     */
    public interface OnXScrollingAvailableListener {
        void onXScrolling(View yView, int scrollY, int scrollX, int lastMotionY, int lastMotionX,
                          int scrollRangeY, int scrollRangeX, int maxOverScrollY, int maxOverScrollX);

        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Told where in a row (x, y within the row) an item click landed.
     */
    public interface OnItemClickRelativePointListener {
        void onItemClickRelativePoint(int position, float x, float y);
    }

    /**
     * Told when a refresh or load-more starts.
     */
    public interface OnRefreshLoadMoreMonitorListener {
        void onRefreshStart();

        void onLoadMoreStart();
    }

    /**
     * Receives onRefresh and onLoadMore; it may be null, in which case only the flags and the
     * monitor react.
     */
    private XListViewListener xListViewListener;
    private OnXScrollingAvailableListener onXScrollingAvailableListener;
    private OnItemClickRelativePointListener onItemClickRelativePointListener;
    private OnRefreshLoadMoreMonitorListener onRefreshLoadMoreMonitorListener;

    /**
     * Set by the start methods and cleared only by stopRefresh, stopLoadMore or resetState, so a
     * host that never stops an operation blocks further starts.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean autoLoadEnable = true;
    /**
     * End mark: while it is true and refreshEndDisable is false, startLoadMore does nothing.
     */
    private boolean refreshEnd = false;
    private boolean refreshEndDisable = false;
    /**
     * -1 means no gesture is in progress; otherwise it holds the raw Y of ACTION_DOWN.
     */
    private float downY = -1;
    private final int pullDistance;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six times the touch slop, so taps and small scrolls do not trigger anything: a scaled
        // slop of 24 px gives 144 px.
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
        // Registers this view as the scroll listener; a later setOnScrollListener call would
        // replace it and stop both auto-load and the forwarded scroll events.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener) {
        xListViewListener = listener;
    }

    public void setOnXScrollingAvailableListener(OnXScrollingAvailableListener listener) {
        onXScrollingAvailableListener = listener;
    }

    public void setOnItemClickRelativePointListener(OnItemClickRelativePointListener listener) {
        onItemClickRelativePointListener = listener;
    }

    public void setOnRefreshLoadMoreMonitorListener(OnRefreshLoadMoreMonitorListener listener) {
        onRefreshLoadMoreMonitorListener = listener;
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    /**
     * true means no more items are there to load.
     */
    public void setRefreshEnd(boolean end) {
        refreshEnd = end;
    }

    /**
     * true ignores the end mark, so load-more always runs.
     */
    public void setRefreshEndDisable(boolean disable) {
        refreshEndDisable = disable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Starts a refresh unless one or a load-more is running.
     */
    public void startRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        if (onRefreshLoadMoreMonitorListener != null) {
            onRefreshLoadMoreMonitorListener.onRefreshStart();
        }
        if (xListViewListener != null) {
            xListViewListener.onRefresh();
        }
    }

    /**
     * Starts a load-more unless one or a refresh is running, or the list is at its end.
     */
    public void startLoadMore() {
        // Example: with refreshEnd true, load-more runs again only after
        // setRefreshEndDisable(true), onDataFilled or resetState.
        if (refreshing || loadingMore || (refreshEnd && !refreshEndDisable)) {
            return;
        }
        loadingMore = true;
        if (onRefreshLoadMoreMonitorListener != null) {
            onRefreshLoadMoreMonitorListener.onLoadMoreStart();
        }
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /**
     * Ends any refresh or load-more and clears the end mark.
     */
    public void resetState() {
        refreshing = false;
        loadingMore = false;
        refreshEnd = false;
    }

    /**
     * New items arrived, so the list is no longer at its end.
     */
    public void onDataFilled() {
        refreshEnd = false;
    }

    /**
     * An item changed its look; the rows are redrawn.
     */
    public void onAdapterAction() {
        invalidateViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the distance stays correct while the list
                // scrolls under the finger.
                downY = ev.getRawY();
                reportItemPoint(ev);
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0) {
                    // A positive dy means the finger moved down. Example: down at 300 and up at
                    // 500 gives dy 200; with pullDistance 144 and the list at its top, this starts
                    // a refresh.
                    float dy = ev.getRawY() - downY;
                    if (dy > pullDistance && isAtTop()) {
                        startRefresh();
                    } else if (-dy > pullDistance && isAtBottom()) {
                        startLoadMore();
                    }
                }
                // Reset so that an ACTION_UP without a matching ACTION_DOWN cannot reuse an old
                // start point.
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void reportItemPoint(MotionEvent ev) {
        if (onItemClickRelativePointListener == null) {
            return;
        }
        // pointToPosition takes view-local coordinates, so getX and getY are used here rather than
        // the raw values.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position == INVALID_POSITION) {
            return;
        }
        // Children are indexed from the first visible row: position 12 with first visible position
        // 10 is child 2. The reported point is relative to that row's top-left corner.
        View child = getChildAt(position - getFirstVisiblePosition());
        float top = child == null ? 0 : child.getTop();
        float left = child == null ? 0 : child.getLeft();
        onItemClickRelativePointListener.onItemClickRelativePoint(position, ev.getX() - left, ev.getY() - top);
    }

    private boolean isAtTop() {
        // An empty list counts as at the top, and isAtBottom also treats it as at the bottom, so a
        // drag in either direction can start an operation.
        if (getChildCount() == 0) {
            return true;
        }
        // The first row must sit fully down at the top padding, not just be partly visible.
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
    }

    private boolean isAtBottom() {
        int count = getCount();
        if (count == 0) {
            return true;
        }
        // getCount includes header and footer views, so the last visible position must be the last
        // of those.
        return getLastVisiblePosition() == count - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto-load fires when scrolling settles with the last item on screen; the count test
        // keeps an empty list from loading here.
        if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (onXScrollingAvailableListener != null) {
            onXScrollingAvailableListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onXScrollingAvailableListener != null) {
            onXScrollingAvailableListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
