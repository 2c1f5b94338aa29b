/*
 * Plain holder of one card's place, filled by StackLayout.getStackTransform. reset returns it to
 * an unplaced, hidden state, and set copies every field from another instance.
 */
package com.lantanix.overview.views;

/**
 * Where one card sits in the stack for a given scroll.
 */
public class TaskTransform {
    public float translationY;
    public float scale = 1f;
    public float alpha = 1f;
    /** Card position minus stack scroll: 0 is the top slot, negative is pushed above it. */
    public float progress;
    /** Distance of the card from the stack's top edge, in pixels. */
    public int stackOffset;
    public boolean visible;

    public void reset() {
        translationY = 0;
        scale = 1f;
        alpha = 1f;
        progress = 0;
        stackOffset = 0;
        visible = false;
    }

    public void set(TaskTransform o) {
        translationY = o.translationY;
        scale = o.scale;
        alpha = o.alpha;
        progress = o.progress;
        stackOffset = o.stackOffset;
        visible = o.visible;
    }
}
