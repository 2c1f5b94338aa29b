/*
 * Sits between the stack view's touch dispatch and its scroller. ACTION_DOWN records the start
 * point and scroll, picks the card under the finger and stops any fling. Once movement passes
 * touchSlop, it makes a single choice per gesture between scrolling and swiping and intercepts
 * from then on. Vertical movement wins; a swipe needs a touch-enabled card. Moves then drive
 * either the stack scroll or the card's translation and alpha, and ACTION_UP flings or settles the
 * swipe. The VelocityTracker lives for one gesture and is recycled on up or cancel.
 */
package com.lantanix.overview.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.lantanix.overview.misc.OverviewConfiguration;

/**
 * Turns vertical drags into stack scrolling (with fling) and horizontal drags on a card into a
 * swipe that closes the card. Taps are left to the card's own views.
 */
class TouchHandler {
    final OverviewStackView stackView;
    final OverviewConfiguration config;
    final OverviewStackViewScroller scroller;
    VelocityTracker velocityTracker;
    float downX, downY, lastY;
    /**
     * Stack scroll at ACTION_DOWN; each move applies the whole drag to this value instead of
     * adding per-move steps.
     */
    float downScroll;
    boolean scrolling;
    boolean swiping;
    /**
     * Card under the finger at ACTION_DOWN, or null; it stays the swipe target for the whole
     * gesture.
     */
    OverviewCard swipeCard;

    TouchHandler(Context context, OverviewStackView stackView, OverviewConfiguration config,
                 OverviewStackViewScroller scroller) {
        this.stackView = stackView;
        this.config = config;
        this.scroller = scroller;
    }

    private OverviewCard findCardAt(float x, float y) {
        // Later children draw on top, so they are hit first.
        for (int i = stackView.getChildCount() - 1; i >= 0; i--) {
            View child = stackView.getChildAt(i);
            if (child instanceof OverviewCard && child.getVisibility() == View.VISIBLE) {
                // Top and height include translationY and scaleY, since cards are placed by those
                // rather than by layout alone.
                float top = child.getTop() + child.getTranslationY();
                float bottom = top + child.getHeight() * child.getScaleY();
                if (x >= child.getLeft() && x <= child.getRight() && y >= top && y <= bottom) {
                    return (OverviewCard) child;
                }
            }
        }
        return null;
    }

    boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                downScroll = scroller.getStackScroll();
                scrolling = swiping = false;
                swipeCard = findCardAt(ev.getX(), ev.getY());
                scroller.stopScroller();
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkSlop(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycle();
                return false;
        }
        return scrolling || swiping;
    }

    private boolean checkSlop(MotionEvent ev) {
        if (scrolling || swiping) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Vertical movement must pass the slop and also exceed the horizontal one, so a drag of 30
        // across and 20 down is never taken as a scroll.
        if (Math.abs(dy) > config.touchSlop && Math.abs(dy) > Math.abs(dx)) {
            scrolling = true;
        } else if (Math.abs(dx) > config.touchSlop && swipeCard != null && swipeCard.isTouchEnabled()) {
            swiping = true;
        }
        return scrolling || swiping;
    }

    boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                checkSlop(ev);
                if (scrolling) {
                    // Drag distance in cards: dragging up 250 px with a spacing of 100 adds 2.5 to
                    // the start scroll, and boundScroll then clamps it.
                    float delta = (downY - ev.getY()) / Math.max(1, config.cardSpacing);
                    scroller.setStackScroll(downScroll + delta);
                    scroller.boundScroll();
                } else if (swiping && swipeCard != null) {
                    float dx = ev.getX() - downX;
                    swipeCard.setTranslationX(dx);
                    // Example: a 300 px swipe on a 600 px card gives alpha 0.5; a full width or
                    // more gives 0.
                    swipeCard.setAlpha(1f - Math.min(1f, Math.abs(dx) / Math.max(1, swipeCard.getWidth())));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (scrolling && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, config.maxFlingVelocity);
                    float vy = velocityTracker.getYVelocity();
                    if (Math.abs(vy) > config.minFlingVelocity) {
                        // Velocity is in pixels per second; dividing by the spacing gives cards
                        // per second. The sign is flipped because an upward finger (negative vy)
                        // raises the scroll.
                        scroller.fling(-vy / Math.max(1, config.cardSpacing));
                    }
                } else if (swiping && swipeCard != null) {
                    endSwipe(swipeCard, ev.getX() - downX);
                }
                scrolling = swiping = false;
                recycle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (swipeCard != null) {
                    // With dx 0 the dismiss test fails, so a cancelled gesture always animates the
                    // card back.
                    endSwipe(swipeCard, 0);
                }
                scrolling = swiping = false;
                recycle();
                return true;
        }
        return true;
    }

    private void endSwipe(final OverviewCard card, float dx) {
        // Example with width 600 and dismissFraction 0.4: a swipe beyond 240 px in either
        // direction dismisses the card.
        if (Math.abs(dx) > card.getWidth() * config.dismissFraction) {
            card.setTouchEnabled(false);
            // The card is disabled and the stack blocks touches while the card flies out;
            // notifyCardRemoved runs from the animation's end action.
            stackView.setBlockTouchEvent(true);
            card.animate().translationX(dx > 0 ? card.getWidth() : -card.getWidth()).alpha(0f)
                    .setDuration(config.dismissDuration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    stackView.notifyCardRemoved(card);
                }
            }).start();
        } else {
            card.animate().translationX(0f).alpha(1f).setDuration(config.dismissDuration).start();
        }
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycle() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
