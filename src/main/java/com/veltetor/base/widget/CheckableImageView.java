/*
 * ImageView that keeps its own checked flag and adds state_checked to its drawable state, so
 * selector drawables follow it. Changes go through setChecked, which refreshes the drawable state
 * and calls the listener only on a real change; toggle just flips through setChecked.
 */
package com.veltetor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * ImageView with a checked state, so that a selector drawable with state_checked can show it. The
 * state is changed only through {@link #setChecked(boolean)} or {@link #toggle()}, not by a tap;
 * the listener hears each real change.
 */
public class CheckableImageView extends ImageView implements Checkable {

    /**
     * Merged into the drawable state while checked; its single entry is why one extra slot is
     * reserved below.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * Told when the checked state changes.
     */
    public interface OnCheckLister {
        void onCheck(boolean isChecked);
    }

    private boolean checked;
    private OnCheckLister onCheckListener;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckListener(OnCheckLister listener) {
        onCheckListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again does nothing, so the listener never hears duplicates and no
        // redraw is triggered.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Makes the view rebuild its drawable state through onCreateDrawableState, which reads the
        // field just set, so the field must be assigned first.
        refreshDrawableState();
        if (onCheckListener != null) {
            onCheckListener.onCheck(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room for state_checked without
        // overflowing the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
