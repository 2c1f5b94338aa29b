/*
 * Derives the stack, card and content rects from the view size and insets, then the scroll range,
 * and for any scroll each card's translation, scale and visibility. computeRects must run before
 * computeMinMaxScroll, because the slot count depends on the rect heights. Both must run before
 * getStackTransform, which tests visibility against stackRect.
 */
package com.lantanix.overview.views;

import android.graphics.Rect;

import com.lantanix.overview.misc.OverviewConfiguration;

/**
 * Computes the card rects and each card's place for a stack scroll. The scroll is counted in
 * cards: at scroll s, card i lies (i - s) card spacings below the stack top; cards with a negative
 * distance are squeezed together at the top.
 */
class StackLayout {
    final OverviewConfiguration config;
    Rect stackRect = new Rect();
    Rect cardRect = new Rect();
    /** Content bounds relative to the card: below the title strip. */
    Rect contentRect = new Rect();
    /** Content bounds of the card that expands when leaving: the whole card. */
    Rect expandedContentRect = new Rect();
    float scrollAdjustment = 0f;
    /**
     * At least 1 so it can serve as a divisor; computeRects sets it to twice the card spacing.
     */
    int fadeRange = 1;
    float minScroll;
    float maxScroll;
    float initialScroll;
    /** 2 while browsing the stack (the current card expands), 1 while leaving towards a card. */
    private int stackMode = 2;

    StackLayout(OverviewConfiguration config) {
        this.config = config;
    }

    int getStackMode() {
        return stackMode;
    }

    void setStackMode(int stackMode) {
        this.stackMode = stackMode;
    }

    void computeRects(int width, int height, Rect insets) {
        stackRect.set(insets.left, insets.top + config.stackTopPadding,
                width - insets.right, height - insets.bottom - config.stackBottomPadding);
        int cardHeight = (int) (stackRect.height() * config.cardHeightRatio);
        cardRect.set(stackRect.left + config.cardHorizontalPadding, stackRect.top,
                stackRect.right - config.cardHorizontalPadding, stackRect.top + cardHeight);
        contentRect.set(0, config.cardTitleHeight, cardRect.width(), cardRect.height());
        expandedContentRect.set(0, 0, cardRect.width(), cardRect.height());
        fadeRange = Math.max(1, config.cardSpacing * 2);
    }

    /** Number of card slots below the top one that fit between the card and the stack bottom. */
    private int getVisibleSlots() {
        int free = stackRect.height() - cardRect.height();
        // Example: a stack 1000 high, a card 600 high and a spacing of 100 leave 400 free, giving
        // 400 / 100 + 1 = 5 slots; the result is never below 1.
        return Math.max(1, free / Math.max(1, config.cardSpacing) + 1);
    }

    void computeMinMaxScroll(int count, int currentPosition) {
        minScroll = 0f;
        // With 8 cards and 5 slots the scroll runs from 0 to 3, and fewer cards than slots leave a
        // range of just 0. With current position 6, initialScroll is 6 - 5 + 1 = 2, which puts
        // that card in the lowest slot.
        maxScroll = Math.max(0f, count - getVisibleSlots());
        initialScroll = clamp(currentPosition - getVisibleSlots() + 1);
    }

    float clamp(float scroll) {
        return Math.max(minScroll, Math.min(maxScroll, scroll));
    }

    /** Scroll that puts the card at position in the lowest slot. */
    float getStackScrollForPosition(int position) {
        // Not clamped, so the result can lie outside minScroll..maxScroll.
        return position - getVisibleSlots() + 1;
    }

    TaskTransform getCardTransform(int position, float stackScroll, TaskTransform out,
                                   TaskTransform prev) {
        return getStackTransform(position - stackScroll, 0f, out, prev);
    }

    TaskTransform getStackTransform(float progress, float offset, TaskTransform out,
                                    TaskTransform prev) {
        if (out == null) {
            out = new TaskTransform();
        }
        out.progress = progress;
        float y;
        if (progress >= 0) {
            y = progress * config.cardSpacing;
            out.scale = 1f;
        } else {
            // Cards above the top slot peek out by cardPeek each and shrink a little.
            y = Math.max(-3, progress) * config.cardPeek;
            out.scale = Math.max(config.minScale, 1f + progress * (1f - config.minScale));
        }
        y += offset;
        out.translationY = y;
        out.stackOffset = (int) Math.max(0, y);
        out.alpha = 1f;
        // Hidden once a card is four or more slots above the top, where the peek offset has
        // already stopped, or once its top would start at or below the stack bottom.
        out.visible = progress > -4 && cardRect.top + y < stackRect.bottom;
        return out;
    }
}
