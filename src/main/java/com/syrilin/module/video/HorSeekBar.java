/*
 * A horizontal seek bar that handles touches itself: each down, move and up maps the finger's x
 * position straight to a progress value through trackTouchEvent, and mIsDragging records whether a
 * gesture is under way. On touch down it stops ancestors from intercepting the gesture and calls
 * the HorSeekListener's start method. On touch up it calls the stop method, so the listener must
 * be set with setHorSeekListener before the first touch. The OnSeekBarChangeListener is handed
 * straight to SeekBar.
 */
package com.syrilin.module.video;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

/**
 * Class HorSeekBar
 */
public class HorSeekBar extends SeekBar{

    /**
     * Field isInScrollingContainer
     */
    private boolean isInScrollingContainer = false;
    /**
     * curX and curY hold the ACTION_DOWN position, and newX and newY hold the latest ACTION_MOVE
     * position; mTouchProgressOffset starts at 0 and is added before the scaled position in
     * trackTouchEvent.
     */
    private int curX = 0;
    int curY = 0;
    int newX = 0;
    int newY = 0;
    float mTouchProgressOffset;
    private boolean mIsDragging;


    /**
     * Constructor
     *
     * @param context
     */
    public HorSeekBar(Context context) {

        super(context);
    }


    /**
     * Constructor
     *
     * @param context
     * @param attributeSet
     */
    public HorSeekBar(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
    }


    /**
     * Constructor
     *
     * @param context
     * @param attributeSet
     * @param style
     */
    public HorSeekBar(Context context, AttributeSet attributeSet, int style) {

        super(context, attributeSet, style);
    }


    /**
     * Method isInScrollingContainer
     *
     * @return boolean
     */
    @Override
    public boolean isInScrollingContainer() {

        // Returns the flag set through setInScrollingContainer, which is false by default.
        return isInScrollingContainer;
    }


    /**
     * Method setInScrollingContainer
     *
     * @param isParent
     */
    public void setInScrollingContainer(boolean isParent) {

        isInScrollingContainer = isParent;
    }


    /**
     * Method onDraw
     *
     * @param canvas
     * @see ProgressBar#onDraw(Canvas)
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Notified only on touch down and touch up; set through setHorSeekListener.
     */
    HorSeekListener verticalSeekListener;


    /**
     * Method onTouchEvent
     *
     * @param event
     * @return
     * @see SeekBar#onTouchEvent(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled bar returns false so the touch passes on unhandled; every other action,
        // cancel included, is consumed by the final return true.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // ACTION_DOWN marks the bar pressed, sets mIsDragging, jumps progress to the
                // finger, keeps ancestors from intercepting the rest of the gesture and then
                // notifies the listener.
                curX = (int) event.getX();
                curY = (int) event.getY();

                setPressed(true);
                invalidate();
                onStartTrackingTouch();
                trackTouchEvent(event);
                attemptClaimDrag();
                verticalSeekListener.onHorStartTrackingTouch();

                break;

            // Each move seeks to the finger again and claims the drag again, so the thumb follows
            // the touch continuously.
            case MotionEvent.ACTION_MOVE:
                newX = (int) event.getX();
                newY = (int) event.getY();
                trackTouchEvent(event);

                setPressed(true);
                invalidate();
                onStartTrackingTouch();
                trackTouchEvent(event);
                attemptClaimDrag();
                break;

            case MotionEvent.ACTION_UP:
                verticalSeekListener.onHorStopTrackingTouch();
                // mIsDragging is set on every down and move, so this branch is the usual one; the
                // else branch runs when something, such as setmIsDragging(false), cleared the flag
                // mid-gesture.
                if (mIsDragging) {
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold
                    // should
                    // be interpreted as a tap-seek to that location.
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }

                invalidate();
                break;
        }

        return true;
    }


    /**
     * Method trackTouchEvent
     *
     * @param event
     */
    private void trackTouchEvent(MotionEvent event) {

        // Progress is mTouchProgressOffset plus the finger's share of the width left after
        // padding, times max, with x measured from the view's left edge. For example, width 220
        // with 10px padding on each side gives available 200, so x = 50 with max 100 yields 25,
        // while x = 250 yields 125, which is clamped to 100.
        final int width = getWidth();
        final int available = width - getPaddingLeft() - getPaddingRight();
        int x = (int) event.getX();
        float scale;
        float progress = 0;


        scale = (float) x / available;
        progress = mTouchProgressOffset;


        final int max = getMax();
        progress += scale * max;

        if (progress > max) {

            progress = max;
        }


        // Anything under 1, including negative values from a finger left of the bar, becomes 0.
        if (progress < 1) {
            progress = 0;
        }

        setProgress((int) progress);
    }


    /**
     * Method onStartTrackingTouch
     */
    void onStartTrackingTouch() {
        mIsDragging = true;
    }


    /**
     * Method onStopTrackingTouch
     */
    void onStopTrackingTouch() {
        mIsDragging = false;
    }


    /**
     * Method setOnSeekBarChangeListener
     *
     * @param listener
     * @see SeekBar#setOnSeekBarChangeListener(OnSeekBarChangeListener)
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
    }


    /**
     * Method attemptClaimDrag
     */
    private void attemptClaimDrag() {

        ViewParent p = getParent();
        if (p != null) {
            // Asking the parent not to intercept keeps a scrolling ancestor from taking over the
            // gesture while the thumb is dragged.
            p.requestDisallowInterceptTouchEvent(true);
        }
    }


    /**
     * Method setProgress
     *
     * @param progress
     * @see ProgressBar#setProgress(int)
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }


    public boolean ismIsDragging() {

        return mIsDragging;
    }


    public void setmIsDragging(boolean mIsDragging) {

        this.mIsDragging = mIsDragging;
    }

    public void setHorSeekListener(HorSeekListener listener) {
        verticalSeekListener = listener;
    }

    public interface HorSeekListener {
        public void onHorStartTrackingTouch();

        public void onHorStopTrackingTouch();
    }

}
