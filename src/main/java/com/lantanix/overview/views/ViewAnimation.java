/*
 * Static helpers that build and start property animations on cards and on the stack; none keeps
 * state between calls. The exit and swipe helpers report start and end through an optional
 * AnimationCallback, wrapped into an Animator listener. AnimationParams only carries per-card data
 * for the enter animation.
 */
package com.lantanix.overview.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Card and stack animations of the overview.
 */
public class ViewAnimation {
    /**
     * Milliseconds; shared by the stack exit, card exit and slide-down animations.
     */
    static final int DURATION = 250;

    public interface AnimationCallback {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /** Filled in per card by OverviewStackView.animateCards before the card's enter animation. */
    public static class AnimationParams {
        public TaskTransform transform;
        public int cardIndex;
        public int cardCount;
        public Rect cardRect;
        public boolean hasCards;
        public ValueAnimator.AnimatorUpdateListener updateListener;
        public ReferenceCountedTrigger trigger;

        public AnimationParams(ReferenceCountedTrigger trigger) {
            this.trigger = trigger;
        }
    }

    /**
     * A null callback yields a listener that does nothing, so callers may pass null.
     */
    private static Animator.AnimatorListener wrap(final AnimationCallback cb) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (cb != null) {
                    cb.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cb != null) {
                    cb.onAnimationEnd();
                }
            }
        };
    }

    /** Slides and fades the whole stack down. */
    public static void animateStackExit(View stack, AnimationCallback cb) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(stack, View.TRANSLATION_Y, stack.getHeight() / 2f),
                ObjectAnimator.ofFloat(stack, View.ALPHA, 0f));
        set.setDuration(DURATION);
        set.addListener(wrap(cb));
        set.start();
    }

    /** Grows the chosen card to cover the stack. */
    public static void animateCardExit(OverviewCard card, AnimationCallback cb, StackLayout layout) {
        card.setPivotX(card.getWidth() / 2f);
        // With the pivot at the top centre, scaling widens the card evenly on both sides and
        // stretches it only downwards.
        card.setPivotY(0f);
        // Example: a stack 1000 wide and a card 900 wide give scaleX of about 1.11; a card not yet
        // measured keeps scale 1.
        float scaleX = card.getWidth() > 0 ? (float) (layout.stackRect.width()) / card.getWidth() : 1f;
        // translationY of -getTop() brings the card's top to the parent's top, and this scale
        // stretches it down to the stack bottom plus the bottom padding.
        float scaleY = card.getHeight() > 0 ? (float) (layout.stackRect.bottom + layout.config.stackBottomPadding)
                / card.getHeight() : 1f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, -card.getTop()),
                ObjectAnimator.ofFloat(card, View.SCALE_X, scaleX),
                ObjectAnimator.ofFloat(card, View.SCALE_Y, scaleY));
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(DURATION);
        set.addListener(wrap(cb));
        set.start();
    }

    /** Moves a card below the stack bottom. */
    public static void animateCardSlideDown(OverviewCard card, StackLayout layout) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(card, View.TRANSLATION_Y,
                layout.stackRect.bottom + layout.config.stackBottomPadding);
        anim.setDuration(DURATION);
        anim.start();
    }

    /** Swipes a closed card out to the right while fading it. */
    public static void O000000o(View card, AnimationCallback cb) {
        AnimatorSet set = new AnimatorSet();
        // Before layout the width is 0, so the screen width is used instead to make sure the card
        // still leaves the view.
        float width = card.getWidth() > 0 ? card.getWidth() : card.getResources().getDisplayMetrics().widthPixels;
        set.playTogether(ObjectAnimator.ofFloat(card, View.TRANSLATION_X, width),
                ObjectAnimator.ofFloat(card, View.ALPHA, 0f));
        set.setDuration(200);
        set.addListener(wrap(cb));
        set.start();
    }
}
