/*
 * A FrameLayout that measures and places every child into one content rectangle, and uses its own
 * full size while that rectangle is empty. The stack moves the card by applying a TaskTransform,
 * either at once or with a decelerating animation, always around the top centre. updateToTransform
 * sets the isCurrent and isAboveCurrent flags, and animateEnter reads them to choose its starting
 * state. animateEnter also counts itself in the shared ReferenceCountedTrigger until its animation
 * ends or is cancelled.
 */
package com.lantanix.overview.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.lantanix.overview.model.OverviewAdapter;

/**
 * One card of the stack. Its children (supplied by the adapter) are laid out inside the content
 * bounds the stack gives it; its place in the stack comes from a TaskTransform.
 */
public class OverviewCard extends FrameLayout {
    /**
     * Filled by setContentContainerBounds; while it is empty, the children fill the whole card.
     */
    final Rect contentBounds = new Rect();
    boolean touchEnabled = true;
    /** Set while this card is the current one, so the enter animation grows out of the page. */
    boolean isCurrent;
    /** Set for cards below the current one: they slide in from the bottom on enter. */
    boolean isAboveCurrent;

    public OverviewCard(Context context) {
        super(context);
    }

    public void setContentContainerBounds(Rect bounds) {
        // A null argument keeps the previous rectangle instead of clearing it.
        if (bounds != null) {
            contentBounds.set(bounds);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a 400x600 spec with empty bounds measures each child at exactly 400x600. Bounds
        // (16,44,384,560) give each child exactly 368x516. The card itself always takes the full
        // spec size.
        Rect r = contentBounds.isEmpty() ? new Rect(0, 0, width, height) : contentBounds;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(r.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(r.height(), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Rect r = contentBounds.isEmpty() ? new Rect(0, 0, right - left, bottom - top) : contentBounds;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(r.left, r.top, r.right, r.bottom);
        }
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** Clears everything a previous binding or animation left on the view. */
    public void reset() {
        // Cancels any running animation first, so it cannot overwrite the values set below.
        animate().cancel();
        setTranslationX(0f);
        setTranslationY(0f);
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        isCurrent = false;
        isAboveCurrent = false;
    }

    /** Jumps (duration 0) or animates to the transform. */
    public void applyTransform(TaskTransform transform, int duration, StackLayout layout) {
        // Passes -1 for both indices, so this call also clears isCurrent and isAboveCurrent.
        updateToTransform(transform, duration, null, layout, false, -1, -1, null);
    }

    public void updateToTransform(TaskTransform transform, int duration,
                                  ValueAnimator.AnimatorUpdateListener updateListener,
                                  StackLayout layout, boolean needsLayout, int currentIndex,
                                  int aboveCurrentIndex, OverviewAdapter adapter) {
        if (transform == null) {
            return;
        }
        // -1 means "not that card"; any other index sets the flag that animateEnter reads later.
        isCurrent = currentIndex != -1;
        isAboveCurrent = aboveCurrentIndex != -1;
        // With the pivot at the top centre, scaling pulls the card toward its top edge and keeps
        // it centred horizontally.
        setPivotX(getWidth() / 2f);
        setPivotY(0f);
        setVisibility(transform.visible ? View.VISIBLE : View.INVISIBLE);
        // needsLayout forces an instant jump even when a duration is given, and so does a duration
        // of 0 or less.
        if (duration > 0 && !needsLayout) {
            // Visibility was already set at once above, so a card becoming invisible hides before
            // its movement starts.
            ViewPropertyAnimator anim = animate().translationY(transform.translationY)
                    .scaleX(transform.scale).scaleY(transform.scale).alpha(transform.alpha)
                    .setDuration(duration).setInterpolator(new DecelerateInterpolator());
            if (updateListener != null) {
                anim.setUpdateListener(updateListener);
            }
            anim.start();
        } else {
            setTranslationY(transform.translationY);
            setScaleX(transform.scale);
            setScaleY(transform.scale);
            setAlpha(transform.alpha);
        }
    }

    public void onStackLayoutComplete() {
        setPivotX(getWidth() / 2f);
        setPivotY(0f);
    }

    /**
     * The current card shrinks from the full page to its place, cards after it rise from the
     * bottom, the rest fade in. Each card holds the trigger until its animation ends.
     */
    public void animateEnter(ViewAnimation.AnimationParams params) {
        if (params == null || params.transform == null) {
            return;
        }
        final ReferenceCountedTrigger trigger = params.trigger;
        TaskTransform t = params.transform;
        setPivotX(getWidth() / 2f);
        setPivotY(0f);
        // The current card starts out covering the parent. Example: cardRect top 300 and size
        // 360x500 in a 720x1500 parent give translationY -300, scaleY 3 and scaleX 2, and the card
        // then shrinks to the transform.
        if (isCurrent && params.cardRect != null && params.cardRect.height() > 0) {
            setTranslationY(-params.cardRect.top);
            View parent = (View) getParent();
            // With no parent, or a parent of zero height, full equals the card height, so scaleY
            // becomes 1.
            float full = parent != null && parent.getHeight() > 0 ? parent.getHeight() : params.cardRect.height();
            setScaleY(full / params.cardRect.height());
            setScaleX(parent != null && params.cardRect.width() > 0 && parent.getWidth() > 0
                    ? (float) parent.getWidth() / params.cardRect.width() : 1f);
        } else if (isAboveCurrent && params.cardRect != null) {
            // These cards start one card height below their target and rise into place.
            setTranslationY(t.translationY + params.cardRect.height());
        } else {
            // All other cards start fully transparent and fade to the transform's alpha.
            setAlpha(0f);
        }
        if (trigger != null) {
            // Incremented before the animation starts and decremented once in finish, so each
            // card's count stays balanced.
            trigger.increment();
        }
        ViewPropertyAnimator anim = animate().translationY(t.translationY).scaleX(t.scale)
                .scaleY(t.scale).alpha(t.alpha).setDuration(ViewAnimation.DURATION)
                .setInterpolator(new DecelerateInterpolator());
        if (params.updateListener != null) {
            anim.setUpdateListener(params.updateListener);
        }
        anim.setListener(new AnimatorListenerAdapter() {
            // A cancel is followed by an end call for the same animation, and this flag makes the
            // count drop only once.
            boolean done;

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finish();
            }

            private void finish() {
                if (done) {
                    return;
                }
                done = true;
                // View.animate() returns the same animator every time, so the listener is removed
                // to stop a later animation from calling this finish again.
                animate().setListener(null);
                if (trigger != null) {
                    trigger.decrement();
                }
            }
        });
        anim.start();
    }
}
