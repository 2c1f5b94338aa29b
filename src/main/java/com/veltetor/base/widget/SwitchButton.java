/*
 * CompoundButton that paints its own switch: a rounded track whose colour blends between off and
 * on, and a circle thumb placed by a progress value from 0 to 1. setChecked moves progress,
 * animated only for a real change when a duration is set and the view is attached and laid out;
 * otherwise it jumps. onMeasure asks for a fixed dp size plus padding, onDraw fits the track
 * inside the content area, and selected or disabled state changes the colours through
 * drawableStateChanged.
 */
package com.veltetor.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * iOS-style on/off switch drawn by itself: a rounded track and a round thumb. It is a
 * CompoundButton, so a tap toggles it (unless the layout makes it not clickable) and
 * OnCheckedChangeListener reports every change.
 * <p>
 * The thumb slides to its new place over the time set with {@link #setAnimationDuration(long)}.
 * The duration is 0 until set, so the initial state is shown without animation; the settings
 * pages set it just before a user-driven change. Selected state (used by the pages for night mode)
 * switches to the darker colours.
 */
public class SwitchButton extends CompoundButton {

    private static final int TRACK_ON_COLOR = 0xFF3097FD;
    private static final int TRACK_OFF_COLOR = 0xFFDDDDDD;
    private static final int TRACK_ON_COLOR_NIGHT = 0xFF1F5E9C;
    private static final int TRACK_OFF_COLOR_NIGHT = 0xFF3A3F4D;
    private static final int THUMB_COLOR = 0xFFFFFFFF;
    private static final int THUMB_COLOR_NIGHT = 0xFF8F99BA;

    private static final int DEFAULT_WIDTH_DP = 46;
    private static final int DEFAULT_HEIGHT_DP = 28;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    /**
     * Starts at 0, so changes jump until setAnimationDuration is called.
     */
    private long animationDuration;
    /** 0 = thumb at the off end, 1 = at the on end. */
    private float progress;
    private ValueAnimator animator;
    /**
     * False while the superclass constructor runs, during which setChecked must not touch the
     * animator or progress.
     */
    private boolean initialized;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Removes the default check mark drawable, since onDraw paints the whole switch.
        setButtonDrawable(null);
        // A layout's android:clickable="false" leaves the taps to the row around the switch.
        setClickable(attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "clickable", true));
        initialized = true;
        // Set after the flag because a setChecked from the superclass constructor returned early
        // and left progress unset.
        progress = isChecked() ? 1f : 0f;
    }

    /**
     * How long the thumb takes to slide on later changes; 0 or less means no animation.
     */
    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before the superclass changes the state, since afterwards both sides would
        // match.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The superclass constructor may call this before the fields are set up.
        if (!initialized) {
            return;
        }
        float target = checked ? 1f : 0f;
        // A running slide is cancelled so two animators never write progress at once; the new one
        // starts from wherever the thumb is.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Without a window or a width the slide could not be seen, so progress jumps instead.
        if (changed && animationDuration > 0 && isAttachedToWindow() && getWidth() > 0) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // A slide cut short by detaching is finished at once, so the thumb matches the state when
        // shown again.
        progress = isChecked() ? 1f : 0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2 with no padding the view asks for 92x56 px, which resolveSize may
        // override.
        int width = Math.round(DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        // Keep the track at the default aspect ratio, centred in the content area.
        float height = Math.min(bottom - top, (right - left) * DEFAULT_HEIGHT_DP / DEFAULT_WIDTH_DP);
        float width = height * DEFAULT_WIDTH_DP / DEFAULT_HEIGHT_DP;
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        trackRect.set(cx - width / 2f, cy - height / 2f, cx + width / 2f, cy + height / 2f);
        float radius = height / 2f;

        boolean night = isSelected();
        int onColor = night ? TRACK_ON_COLOR_NIGHT : TRACK_ON_COLOR;
        int offColor = night ? TRACK_OFF_COLOR_NIGHT : TRACK_OFF_COLOR;
        // Progress blends the track colour, so the colour changes along with the thumb during a
        // slide.
        paint.setColor(blend(offColor, onColor, progress));
        if (!isEnabled()) {
            // Disabled halves only the track's opacity; the thumb colour is set afresh below.
            paint.setAlpha(paint.getAlpha() / 2);
        }
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // The thumb sits inside the track by 8% of its height, at least 1px; for a 28px track that
        // is 2.24px, a radius of 11.76.
        float inset = Math.max(1f, height * 0.08f);
        float thumbRadius = radius - inset;
        // The thumb centre moves between the centres of the track's two end caps, e.g. an 18px
        // travel on a 46x28 track.
        float thumbMin = trackRect.left + radius;
        float thumbMax = trackRect.right - radius;
        float thumbX = thumbMin + (thumbMax - thumbMin) * progress;
        paint.setColor(night ? THUMB_COLOR_NIGHT : THUMB_COLOR);
        canvas.drawCircle(thumbX, cy, thumbRadius, paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws when selected or enabled changes, since both change the colours onDraw picks.
        invalidate();
    }

    /**
     * Blends each ARGB channel on its own; ratio 0 gives from, 1 gives to, and 0.5 gives each
     * channel's average rounded down.
     */
    private static int blend(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (((from >>> 24) & 0xff) * inverse + ((to >>> 24) & 0xff) * ratio);
        int r = (int) (((from >> 16) & 0xff) * inverse + ((to >> 16) & 0xff) * ratio);
        int g = (int) (((from >> 8) & 0xff) * inverse + ((to >> 8) & 0xff) * ratio);
        int b = (int) ((from & 0xff) * inverse + (to & 0xff) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
