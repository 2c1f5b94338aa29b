// Stand-in for the customized DragSortListView library (com.mobeta.android.dslv.DragSortListView),
// not on Maven Central. A ListView whose rows can be dragged to a new place while dragging is
// enabled: a touch that goes down on a row's drag handle (the child with id "drag_handle") picks
// the row up, an image of its float view follows the finger, and on release the DropListener gets
// drop(from, to) in adapter positions (headers not counted). An adapter that is a DropListener
// becomes the drop listener when set.
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    /** Chooses which part of a row is drawn under the finger while it is dragged. */
    public interface OnGetDragFloatViewListener {
        View onGetFloatView(View itemView);
    }

    private boolean dragEnabled = true;
    private DropListener dropListener;
    private OnGetDragFloatViewListener floatViewListener;

    private boolean dragging;
    private int srcPosition = INVALID_POSITION;
    private View srcItemView;
    private Bitmap floatBitmap;
    private int floatLeft;
    private int touchOffsetY;
    private int floatTop;
    private int lastY;
    private final Paint floatPaint = new Paint();

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter is set as given, and only a DropListener is taken from it; DragSortListView
     * itself wraps the adapter in its own and also takes a DragListener or RemoveListener from it.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof DropListener) {
            setDropListener((DropListener) adapter);
        }
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        if (!enabled && dragging) {
            stopDrag(false);
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragFloatViewListener(OnGetDragFloatViewListener listener) {
        floatViewListener = listener;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        if (dragEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && startDragIfOnHandle((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            // Only the floating image follows the finger here; in DragSortListView the other rows
            // also shift to open a gap at the drop spot, and the list scrolls while the finger is
            // near its top or bottom edge.
            case MotionEvent.ACTION_MOVE:
                lastY = (int) ev.getY();
                floatTop = lastY - touchOffsetY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                lastY = (int) ev.getY();
                stopDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean startDragIfOnHandle(int x, int y) {
        int position = pointToPosition(x, y);
        int adapterPosition = position - getHeaderViewsCount();
        ListAdapter adapter = getAdapter();
        if (position == INVALID_POSITION || adapter == null || adapterPosition < 0
                || adapterPosition >= getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            return false;
        }
        View item = getChildAt(position - getFirstVisiblePosition());
        if (item == null) {
            return false;
        }
        int handleId = getResources().getIdentifier("drag_handle", "id", getContext().getPackageName());
        View handle = handleId == 0 ? null : item.findViewById(handleId);
        if (handle == null || handle.getVisibility() != VISIBLE || !contains(handle, x, y)) {
            return false;
        }
        View floatView = floatViewListener != null ? floatViewListener.onGetFloatView(item) : item;
        if (floatView == null) {
            floatView = item;
        }
        floatBitmap = snapshot(floatView);
        Rect r = new Rect();
        floatView.getDrawingRect(r);
        offsetDescendantRectToMyCoords(floatView, r);
        floatLeft = r.left;
        touchOffsetY = y - r.top;
        floatTop = r.top;
        lastY = y;
        srcPosition = adapterPosition;
        srcItemView = item;
        item.setAlpha(0.3f);
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    private boolean contains(View view, int x, int y) {
        Rect r = new Rect();
        view.getDrawingRect(r);
        offsetDescendantRectToMyCoords(view, r);
        return r.contains(x, y);
    }

    private static Bitmap snapshot(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void stopDrag(boolean drop) {
        int from = srcPosition;
        if (srcItemView != null) {
            srcItemView.setAlpha(1f);
        }
        dragging = false;
        srcPosition = INVALID_POSITION;
        srcItemView = null;
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
        invalidate();
        if (!drop || from == INVALID_POSITION) {
            return;
        }
        int to = targetPosition(lastY);
        if (dropListener != null && to != INVALID_POSITION) {
            dropListener.drop(from, to);
        }
    }

    /** Adapter position of the row under y; above the first row gives 0, below the last the last one. */
    private int targetPosition(int y) {
        int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (count <= 0) {
            return INVALID_POSITION;
        }
        int x = getWidth() / 2;
        int position = pointToPosition(x, Math.max(0, Math.min(y, getHeight() - 1)));
        int adapterPosition;
        if (position == INVALID_POSITION) {
            View first = getChildAt(0);
            adapterPosition = first != null && y < first.getTop() ? 0 : count - 1;
        } else {
            adapterPosition = position - getHeaderViewsCount();
        }
        return Math.max(0, Math.min(adapterPosition, count - 1));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, floatLeft, floatTop, floatPaint);
        }
    }
}
