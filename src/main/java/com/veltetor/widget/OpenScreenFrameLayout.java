/*
 * Records where the most recent touch went down and came up, in this layout's own coordinates. The
 * four values are exposed through getters, and every event is passed on unchanged.
 */
package com.veltetor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class OpenScreenFrameLayout extends FrameLayout {
    /**
     * Truncated to whole pixels and 0 until the first matching event; each new gesture overwrites
     * the previous values.
     */
    private int downX;
    private int downY;
    private int upY;
    private int upX;

    public OpenScreenFrameLayout(@NonNull Context context) {
        super(context);
    }

    public OpenScreenFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenScreenFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Recording happens before super.dispatchTouchEvent, so the points are stored even when a
     * child consumes the touch. getAction is compared unmasked, so multi-pointer events that carry
     * a pointer index do not match and are skipped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) ev.getX();
                upY = (int) ev.getY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }

}
