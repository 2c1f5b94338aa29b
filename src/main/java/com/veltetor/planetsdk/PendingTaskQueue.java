/*
 * Holds Runnables in insertion order and runs them in one batch; adding and draining are both
 * guarded by the queue's own lock.
 */
package com.veltetor.planetsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Work for the planet SDK that waits until the SDK is ready; created lazily by
 * {@link PlanetSDKHelper}, which adds to it before the SDK is initialized and runs it once the
 * login finishes.
 */
class PendingTaskQueue {

    private final List<Runnable> tasks = new ArrayList<>();

    PendingTaskQueue() {
    }

    synchronized void add(Runnable runnable) {
        if (runnable != null) {
            tasks.add(runnable);
        }
    }

    /** Runs every waiting task once, in the order added, and empties the queue. */
    void runAll() {
        List<Runnable> pending;
        synchronized (this) {
            // The tasks are copied and cleared under the lock but run outside it, so other threads
            // can keep adding meanwhile; anything added during a run waits for the next runAll.
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : pending) {
            task.run();
        }
    }
}
