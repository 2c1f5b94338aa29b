/*
 * LinearLayout that draws a fading circle behind its children, grown by a ValueAnimator from a
 * chosen point until it reaches the farthest corner. setRippleRange stores the centre and farthest
 * distance and starts the animator; each update sets the radius and fade and redraws; dispatchDraw
 * paints the circle before the children. Ending, replacing or detaching resets the radius to 0,
 * which hides the circle.
 */
package com.veltetor.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * LinearLayout that can play a ripple behind its children: a filled circle that grows from a
 * point until it covers the whole view, fading out as it goes. The bottom bars start it at the
 * centre of the tapped tab through {@link #setRippleRange(int, int)}.
 */
public class RippleView extends LinearLayout {

    private static final int DEFAULT_RIPPLE_COLOR = 0x1F000000;
    private static final long RIPPLE_DURATION = 400L;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rippleColor = DEFAULT_RIPPLE_COLOR;

    /**
     * Ripple state written by the animator and read by dispatchDraw; a radius of 0 means nothing
     * is drawn.
     */
    private float centerX;
    private float centerY;
    private float radius;
    private float maxRadius;
    /**
     * Fade factor from 255 down to 0, applied on top of the colour's own alpha.
     */
    private int alpha;
    private ValueAnimator animator;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A layout does not draw itself by default; clearing the flag makes sure dispatchDraw
        // paints the ripple even without a background.
        setWillNotDraw(false);
        ripplePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Colour of the ripple; its alpha is the ripple's starting opacity.
     */
    public void setRippleColor(int color) {
        rippleColor = color;
        invalidate();
    }

    /**
     * Starts a ripple centred at (x, y), in this view's coordinates. A running ripple is replaced.
     */
    public void setRippleRange(int x, int y) {
        centerX = x;
        centerY = y;
        // Uses the current size, so before layout only the distance to the origin counts, and (0,
        // 0) gives 0 and no ripple.
        maxRadius = farthestCornerDistance(x, y);
        if (animator != null) {
            // Cancelling also runs the old end listener, which zeroes the radius before the new
            // ripple starts.
            animator.cancel();
        }
        if (maxRadius <= 0) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RIPPLE_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With the decelerating interpolator the circle grows fast at first; at fraction
                // 0.5 the radius is half the farthest distance and the fade factor is 127.
                float fraction = (Float) animation.getAnimatedValue();
                radius = maxRadius * fraction;
                alpha = (int) (255 * (1f - fraction));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the circle whatever the last update left, whether the animation finished
                // or was cancelled.
                radius = 0;
                invalidate();
            }
        });
        animator.start();
    }

    private float farthestCornerDistance(float x, float y) {
        // The farthest corner is on the far side of each axis, e.g. in a 400x100 view from (100,
        // 50): dx 300, dy 50, radius about 304, so the circle covers everything.
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the background and before the children, so icons stay on top.
        if (radius > 0) {
            int baseAlpha = (rippleColor >>> 24) & 0xff;
            ripplePaint.setColor(rippleColor);
            // The colour's alpha is scaled by the fade, e.g. base 200 at fade 127 gives
            // 200*127/255 = 99; setting the colour first matters because setColor replaces the
            // alpha.
            ripplePaint.setAlpha(baseAlpha * alpha / 255);
            canvas.drawCircle(centerX, centerY, radius, ripplePaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates to a view that is no longer shown and drops the circle.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        radius = 0;
    }
}
