/*
 * Turns fixed dp sizes into pixels for the current display and reads the system's scaled touch
 * slop and fling speeds. The stack code can then work in pixels throughout. Ratios, scales and
 * durations are plain defaults that callers may overwrite, because every field is public and
 * mutable.
 */
package com.lantanix.overview.misc;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes and timings of the tab overview stack, computed once from the display density.
 */
public class OverviewConfiguration {
    /** Horizontal gap between a card and the stack edges. */
    public int cardHorizontalPadding;
    /** Vertical distance between two neighbouring cards when the stack is spread out. */
    public int cardSpacing;
    /** Distance the cards stacked above the visible range still peek out at the top. */
    public int cardPeek;
    /** Height of a card's title strip; the screenshot sits below it. */
    public int cardTitleHeight;
    /** Card height as a fraction of the stack height. */
    public float cardHeightRatio = 0.62f;
    /** Space kept free at the top and bottom of the stack. */
    public int stackTopPadding;
    public int stackBottomPadding;
    /** Horizontal travel, as a fraction of the card width, after which a swipe dismisses the card. */
    public float dismissFraction = 0.4f;
    /** Scale of the cards pushed to the top of the stack. */
    public float minScale = 0.9f;
    /**
     * The three durations are fixed numbers, not scaled by density.
     */
    public int enterDuration = 250;
    public int exitDuration = 250;
    public int dismissDuration = 200;
    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;

    public OverviewConfiguration(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // Each size is dp times density, truncated to int. At density 2.625, 16 dp gives 42 px and
        // 110 dp gives 288 px, the fraction of 288.75 being dropped.
        cardHorizontalPadding = (int) (16 * density);
        cardSpacing = (int) (110 * density);
        cardPeek = (int) (8 * density);
        // The close button is a square of this side, so it stays finger-sized.
        cardTitleHeight = (int) (44 * density);
        stackTopPadding = (int) (24 * density);
        stackBottomPadding = (int) (16 * density);
        android.view.ViewConfiguration vc = android.view.ViewConfiguration.get(context);
        // ViewConfiguration already scales these values for the display, so no density
        // multiplication is needed here.
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }
}
