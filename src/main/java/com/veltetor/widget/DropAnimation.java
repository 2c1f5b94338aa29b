/*
 * Moves a view from a start offset to an end offset, linearly across and quadratically down, which
 * gives a falling arc. initialize converts each type/value pair to pixels once the sizes are
 * known, and applyTransformation then interpolates from those cached deltas on every frame.
 * initialize must therefore run first, which the Animation framework does.
 */
package com.veltetor.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Translate animation whose horizontal part moves evenly while the vertical part accelerates, so
 * a view (the tab-count badge) falls along a curve like a dropped object. The arguments are those
 * of {@link android.view.animation.TranslateAnimation}: type and value for fromX, toX, fromY, toY.
 */
public class DropAnimation extends Animation {

    private final int fromXType;
    private final float fromXValue;
    private final int toXType;
    private final float toXValue;
    private final int fromYType;
    private final float fromYValue;
    private final int toYType;
    private final float toYValue;

    /**
     * Pixel offsets resolved in initialize; they stay 0 until then.
     */
    private float fromXDelta;
    private float toXDelta;
    private float fromYDelta;
    private float toYDelta;

    public DropAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
                         int fromYType, float fromYValue, int toYType, float toYValue) {
        this.fromXType = fromXType;
        this.fromXValue = fromXValue;
        this.toXType = toXType;
        this.toXValue = toXValue;
        this.fromYType = fromYType;
        this.fromYValue = fromYValue;
        this.toYType = toYType;
        this.toYValue = toYValue;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // resolveSize keeps ABSOLUTE values as pixels and multiplies RELATIVE_TO_SELF by the
        // view's size and RELATIVE_TO_PARENT by the parent's size: 0.5 relative to an 800px-high
        // parent gives 400px.
        fromXDelta = resolveSize(fromXType, fromXValue, width, parentWidth);
        toXDelta = resolveSize(toXType, toXValue, width, parentWidth);
        fromYDelta = resolveSize(fromYType, fromYValue, height, parentHeight);
        toYDelta = resolveSize(toYType, toYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float dx = fromXDelta + (toXDelta - fromXDelta) * interpolatedTime;
        // Vertical distance grows with the square of the time: the fall speeds up.
        float dy = fromYDelta + (toYDelta - fromYDelta) * interpolatedTime * interpolatedTime;
        t.getMatrix().setTranslate(dx, dy);
    }
}
