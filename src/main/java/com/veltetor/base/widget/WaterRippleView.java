package com.veltetor.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water ripple shown around the voice button while it listens: rings spread from the centre to
 * the edge of the view and fade out, a new ring starting at regular intervals. {@link #start()}
 * begins the effect and {@link #stop()} clears it.
 */
public class WaterRippleView extends View {

    private static final int RIPPLE_COLOR = 0xFF3097FD;
    private static final int RING_COUNT = 3;
    private static final long RING_DURATION = 1800L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public WaterRippleView(Context context) {
        super(context);
        init();
    }

    public WaterRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Starts the rings from the centre; a running effect is restarted.
     */
    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * Stops the effect and clears the rings.
     */
    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        if (maxRadius <= 0) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        long interval = RING_DURATION / RING_COUNT;
        for (int i = 0; i < RING_COUNT; i++) {
            long ringElapsed = elapsed - i * interval;
            if (ringElapsed < 0) {
                continue;
            }
            float fraction = (ringElapsed % RING_DURATION) / (float) RING_DURATION;
            paint.setColor(RIPPLE_COLOR);
            paint.setAlpha((int) (0x66 * (1f - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
        }
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }
}
