/*
 * Keeps the stack scroll in card units and reports every change through Callbacks.onScrollChanged.
 * Flings run on an OverScroller in scaled integers (scroll times SCALE), bounded by the layout's
 * minScroll and maxScroll. The owner must keep calling computeScroll each frame, which turns the
 * scroller's position back into cards until the fling ends.
 */
package com.lantanix.overview.views;

import android.content.Context;
import android.widget.OverScroller;

import com.lantanix.overview.misc.OverviewConfiguration;

/**
 * Holds the stack scroll (in cards) and runs flings.
 */
public class OverviewStackViewScroller {

    public interface Callbacks {
        void onScrollChanged(float progress);
    }

    /** Fling positions are kept as int pixels, so the scroll is scaled by this factor. */
    private static final float SCALE = 1000f;

    final StackLayout layout;
    final OverviewConfiguration config;
    final OverScroller scroller;
    Callbacks callbacks;
    float stackScroll;

    OverviewStackViewScroller(Context context, OverviewConfiguration config, StackLayout layout) {
        this.config = config;
        this.layout = layout;
        this.scroller = new OverScroller(context);
    }

    void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    float getStackScroll() {
        return stackScroll;
    }

    void setStackScroll(float scroll) {
        stackScroll = scroll;
        if (callbacks != null) {
            callbacks.onScrollChanged(stackScroll);
        }
    }

    /** Puts the current card in the lowest slot. */
    void reset() {
        stopScroller();
        // Sets the field directly, so no onScrollChanged is sent here; initialScroll comes from
        // computeMinMaxScroll and is already clamped.
        stackScroll = layout.initialScroll;
    }

    /** Clamps the scroll to the valid range; returns whether it changed. */
    boolean boundScroll() {
        float bounded = layout.clamp(stackScroll);
        if (Float.compare(bounded, stackScroll) != 0) {
            setStackScroll(bounded);
            return true;
        }
        return false;
    }

    void fling(float velocityCards) {
        scroller.fling(0, (int) (stackScroll * SCALE), 0, (int) (velocityCards * SCALE),
                0, 0, (int) (layout.minScroll * SCALE), (int) (layout.maxScroll * SCALE));
        // The scroll has not moved yet; this only notifies listeners before computeScroll starts
        // moving it.
        setStackScroll(stackScroll);
    }

    void stopScroller() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * Returns true while the fling still runs, so the caller knows to ask for another frame.
     */
    boolean computeScroll() {
        if (scroller.computeScrollOffset()) {
            setStackScroll(scroller.getCurrY() / SCALE);
            return true;
        }
        return false;
    }
}
