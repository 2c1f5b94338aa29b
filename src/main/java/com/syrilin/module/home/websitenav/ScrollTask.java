/*
 * Hides the logo bar a little at a time. Each run posts one step to the layout, which moves
 * scrollY toward logoHeight by at most bottomOffset. The step that reaches logoHeight pins it
 * there, cancels and clears the layout's shared timer, and tells navSearch the search bar is
 * hidden.
 */
package com.syrilin.module.home.websitenav;

import java.util.TimerTask;

/**
 * One step of {@link DaohangSlidingLayout}'s automatic retraction, run every 10 ms by its timer:
 * on the UI thread, scrolls up by {@code bottomOffset} pixels until the logo bar is out of sight,
 * then settles exactly there, stops the timer and marks the search bar as hidden.
 */
class ScrollTask extends TimerTask {

    private final DaohangSlidingLayout layout;

    ScrollTask(DaohangSlidingLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.post(new Runnable() {
            @Override
            public void run() {
                if (layout.getScrollY() < layout.logoHeight) {
                    // The min keeps the last step from passing logoHeight: with logoHeight 120,
                    // scrollY 110 and bottomOffset 30, it scrolls 10, not 30.
                    layout.scrollBy(0, Math.min(layout.bottomOffset, layout.logoHeight - layout.getScrollY()));
                } else {
                    layout.scrollTo(0, layout.logoHeight);
                    // A step already posted before cancel can still run and reach this branch, so
                    // the timer may already be null.
                    if (layout.timer != null) {
                        layout.timer.cancel();
                        layout.timer = null;
                    }
                    if (layout.navSearch != null) {
                        layout.navSearch.setSearchShown(false);
                    }
                }
            }
        });
    }
}
