/*
 * Grid that lets a long-pressed cell be dragged. startDrag arms a position, onInterceptTouchEvent
 * then takes the gesture from the cells, and onTouchEvent turns each move into a swap through
 * DragNavSiteGridAdapter until the finger lifts. dragPosition is the only state, and
 * INVALID_POSITION means no drag.
 */
package com.veltetor.homepages.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.veltetor.homepages.navsiteutils.DragNavSiteGridAdapter;

/**
 * The grid of the site edit page. After a long press (startDrag) the pressed site follows the
 * finger: moving over another unlocked site swaps the two. Sites locked by the server don't move.
 */
public class DragGridView extends GridView {

    private int dragPosition = AdapterView.INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts dragging the site at position, unless it is locked.
     */
    public void startDrag(int position, boolean locked) {
        // A locked site leaves the grid idle, so the gesture goes on as a normal touch.
        dragPosition = locked ? AdapterView.INVALID_POSITION : position;
    }

    public boolean isDragging() {
        return dragPosition != AdapterView.INVALID_POSITION;
    }

    /** While a site is dragged the grid takes the finger's moves from the site's cell. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition gives INVALID_POSITION over the gaps between cells, and moveTo
                // ignores that value.
                moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling ends the drag; while dragging, every other action is
                // consumed.
                dragPosition = AdapterView.INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the dragged site to target when that place holds an unlocked site.
     */
    void moveTo(int target) {
        ListAdapter adapter = getAdapter();
        if (target == AdapterView.INVALID_POSITION || target == dragPosition
                || !(adapter instanceof DragNavSiteGridAdapter)) {
            return;
        }
        // dragPosition follows only a swap the adapter reports as done. Dragging 2 over 5 makes it
        // 5, so the next move swaps from 5; if the swap fails it stays 2.
        if (((DragNavSiteGridAdapter) adapter).swap(dragPosition, target)) {
            dragPosition = target;
        }
    }
}
