/*
 * Runs all end runnables once, when decrements bring the count back to zero. Decrements at zero
 * are ignored, so the count never goes negative.
 */
package com.lantanix.overview.views;

import java.util.ArrayList;

/**
 * Counts running animations and runs the end runnables once the last one has finished.
 */
public class ReferenceCountedTrigger {
    int count;
    final ArrayList<Runnable> endRunnables = new ArrayList<Runnable>();

    public void increment() {
        count++;
    }

    public void decrement() {
        if (count <= 0) {
            return;
        }
        count--;
        if (count == 0) {
            // Copied and cleared first, so runnables added while these run are not run in this
            // pass.
            ArrayList<Runnable> runs = new ArrayList<Runnable>(endRunnables);
            endRunnables.clear();
            for (Runnable r : runs) {
                r.run();
            }
        }
    }

    public void addEndRunnable(Runnable runnable) {
        endRunnables.add(runnable);
    }

    public int getCount() {
        return count;
    }
}
