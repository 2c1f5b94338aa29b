/*
 * An expandable list that draws a copy of the current group's header pinned over its top edge. The
 * header view comes from an OnHeaderUpdateListener. The list measures and lays it out alongside
 * its own rows and draws it last in dispatchDraw. On each scroll it repositions the header and
 * asks the listener to refill it for the first visible group. As the next group's header row
 * scrolls up, the pinned header is shifted up so the two do not overlap. Touches on the pinned
 * header are handled here: clickable child views receive clicks, and other taps expand or collapse
 * the group under the touch.
 */
package com.veltetor.browser.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.veltetor.base.util.LogUtil;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener{
    private static final String TAG = "PinnedHeaderExpandableListView";
    private static final boolean DEBUG = true;
    
    /**
     * Supplies and refills the pinned header view; null means no header is shown.
     */
    private OnHeaderUpdateListener headerUpdateListener;
    
    /**
     * The list registers itself as its own scroll listener. Any listener set from outside is kept
     * here, and every scroll event is forwarded to it.
     */
    private OnScrollListener externalScrollListener;
    private View pinnedHeader;
    private int pinnedHeaderWidth;
    private int pinnedHeaderHeight;
    private View pressedView;
    /**
     * Set on ACTION_DOWN inside the header and cleared on ACTION_UP, so a toggle happens only for
     * a gesture that started on the header.
     */
    private boolean pressedOnHeader;
    /**
     * When false, taps on the header's non-clickable area do not expand or collapse groups.
     */
    protected boolean clickToggles = true;
    
    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        pressedOnHeader = false;
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attr) {
        super(context, attr);
        pressedOnHeader = false;
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        pressedOnHeader = false;
        init();
    }

    private void init() {
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }

    public void setGroupClickListenerWithToggle(OnGroupClickListener onGroupClickListener, boolean toggle) {
        clickToggles = toggle;
        // Registers through super directly; clickToggles affects only taps on the pinned header.
        super.setOnGroupClickListener(onGroupClickListener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            // Drawn after the rows so the header covers whichever row lies beneath it.
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        // The list row under the touch, used to find which group a header tap toggles.
        int itemPosition = pointToPosition(x, y);
        
        // Any event inside the header's vertical band is consumed here and never reaches the list,
        // so rows beneath the header cannot be tapped through it.
        if (pinnedHeader != null && y >= pinnedHeader.getTop() && y <= pinnedHeader.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                pressedView = findTouchedChild(pinnedHeader, x, y);
                pressedOnHeader = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                View currentPressedView = findTouchedChild(pinnedHeader, x, y);
                // A click fires only when down and up land on the same clickable child.
                // findTouchedChild falls back to the header itself, so a clickable header root
                // also counts.
                if (currentPressedView == pressedView && pressedView.isClickable()) {
                    pressedView.performClick();
                    invalidate(new Rect(0, 0, pinnedHeaderWidth, pinnedHeaderHeight));
                } else if (clickToggles) {
                    int groupPosition = getPackedPositionGroup(getExpandableListPosition(itemPosition));
                    if (groupPosition != INVALID_POSITION && pressedOnHeader){
                        if (isGroupExpanded(groupPosition)) {
                            collapseGroup(groupPosition);
                        } else {
                            expandGroup(groupPosition);
                        }
                    }
                }
                pressedOnHeader = false;
            }
            return true;
        } 
        // Exceptions from the base dispatch are caught, and the event is reported as handled.
        try{
            return super.dispatchTouchEvent(ev);
        } catch (Exception e){
            return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader == null) {
            return;
        }
        
        int headerTop = pinnedHeader.getTop();
        // Keeps the top set by layoutPinnedHeader, which may be negative while the header is being
        // pushed off, and only refreshes the size.
        pinnedHeader.layout(0, headerTop, pinnedHeaderWidth, headerTop + pinnedHeaderHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader == null) {
            return;
        }
        
        // Measured with the list's own specs, so pinnedHeaderWidth and pinnedHeaderHeight are
        // known before layoutPinnedHeader uses them.
        measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
        pinnedHeaderWidth = pinnedHeader.getMeasuredWidth();
        pinnedHeaderHeight = pinnedHeader.getMeasuredHeight();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skipped for an empty list, which has no first group to show.
        if (totalItemCount > 0) {
            layoutPinnedHeader();
        }
        
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        if (listener == null) {
            pinnedHeader = null;
            pinnedHeaderHeight = 0;
            pinnedHeaderWidth = 0;
            return;
        }

        pinnedHeader = listener.getPinnedHeader();
        int firstItemPosition = getFirstVisiblePosition();
        // Fills the new header for the first visible row's group right away; requestLayout then
        // makes onMeasure size it.
        int group = getPackedPositionGroup(getExpandableListPosition(firstItemPosition));
        listener.updatePinnedHeader(pinnedHeader, group);
        requestLayout();
        postInvalidate();
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Passing this list clears the external listener. The base class always keeps this list as
        // its listener, so pinned-header updates keep running.
        if(onScrollListener != this) {
            externalScrollListener = onScrollListener;
        } else {
            externalScrollListener = null;
        }
        
        super.setOnScrollListener(this);
    }
    
    private boolean isPointInView(View view, int x, int y) {
        return view != null && view.isClickable() && y >= view.getTop() && y <= view.getBottom() && x >= view.getLeft()
                && x <= view.getRight();
    }
    
    private View findTouchedChild(View group, int x, int y) {
        if (!(group instanceof ViewGroup)) {
            return group;
        }

        ViewGroup gp = (ViewGroup) group;
        View tmp = null;
        View ret = gp;
        int count = gp.getChildCount();
        boolean isChildDrawOrdered = isChildrenDrawingOrderEnabled();
        // Searches children from last to first, so the one drawn on top wins. Only direct children
        // that are clickable and contain the point qualify; otherwise the group itself is
        // returned.
        for (int i = count - 1; i >= 0; i--) {
            View child = gp.getChildAt(isChildDrawOrdered ? getChildDrawingOrder(count, i) : i);
            if (isPointInView(child, x, y)){
                tmp = child;
                break;
            }
        }
        if (tmp != null) {
            ret = tmp;
        }
        return ret;
    }
    
    public void refreshPinnedHeader() {
        layoutPinnedHeader();
        // Repaints only the header's rectangle after repositioning it.
        invalidate(new Rect(0, 0, pinnedHeaderWidth, pinnedHeaderHeight));
    }
    
    protected void layoutPinnedHeader() {
        if (pinnedHeader == null) {
            return;
        }

        int firstVisibleGroupPos = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        int nextVisibleGroupPost = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition() + 1));
        if (DEBUG) {
            LogUtil.d(TAG, "refreshHeader firstVisibleGroupPos=" + firstVisibleGroupPos);    
        }
        
        // True when the row after the first visible one starts the next group, meaning child index
        // 1 is that group's header row.
        if(nextVisibleGroupPost == firstVisibleGroupPos + 1) {
            View firstView = getChildAt(1);
            if (firstView == null) {
                if(DEBUG){
                    LogUtil.w(TAG, "Warning : refreshHeader getChildAt(1)=null");
                }
                return;
            }

            int top = firstView.getTop();
            if(top <= pinnedHeaderHeight){
                // Push-up offset: with a header height of 48 and the next group row's top at 30,
                // delta is 18. The header is then laid out from -18 to 30, so its bottom meets
                // that row's top.
                int delta = pinnedHeaderHeight - firstView.getTop();
                pinnedHeader.layout(0, -delta, pinnedHeaderWidth, pinnedHeaderHeight-delta);
            }else{
                pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
            }
        }else{ // 保持View在顶部的位置是正常的
            // Otherwise the header sits flush at the top of the list.
            pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
        }
        
        if (headerUpdateListener != null) {
            // Called after positioning on every pass, so the listener refills the header for the
            // given group each time.
            headerUpdateListener.updatePinnedHeader(pinnedHeader, firstVisibleGroupPos);
        }
    }
    
    /**
     * Interface definition for a callback to be invoked when a pinnedHeader view's contents need to be updated.
     */
    public interface OnHeaderUpdateListener {
        /**
         * Returns the pinnedHeader View which needs to be updated
         */
        public View getPinnedHeader();

        /**
         * Called when the pinnedHeader View has changed it's contents and needs to be updated.
         */
        public void updatePinnedHeader(View pinnedHeader, int firstVisibleGroupPos);
    }
}
