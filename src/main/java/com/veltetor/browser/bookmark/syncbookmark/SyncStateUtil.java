/*
 * Process-wide sync state reached through getInstance: a finished flag that starts true, a
 * needs-sync flag and a listener list. setSyncFinished is the only method that notifies. It calls
 * the listeners on the caller's thread and clears needSync whenever a sync is marked finished.
 */
package com.veltetor.browser.bookmark.syncbookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a bookmark sync is running, whether one is wanted, and who to tell when that changes.
 */
public class SyncStateUtil {

    public interface OnSyncChangeListener {
        void onSyncChange(boolean isFinish);
    }

    private static final SyncStateUtil INSTANCE = new SyncStateUtil();

    /**
     * volatile, so a flag written on one thread is seen by readers on other threads.
     */
    private volatile boolean syncFinished = true;
    private volatile boolean needSync = false;
    private final List<OnSyncChangeListener> listeners = new ArrayList<>();

    private SyncStateUtil() {
    }

    public static SyncStateUtil getInstance() {
        return INSTANCE;
    }

    public boolean isSyncFinished() {
        return syncFinished;
    }

    /**
     * Stores the state and, when it changed, tells every listener.
     */
    public void setSyncFinished(boolean finished) {
        boolean changed = syncFinished != finished;
        syncFinished = finished;
        // Marking finished clears a pending sync request even when the state did not change.
        if (finished) {
            needSync = false;
        }
        if (changed) {
            // Listeners are called from a copy taken under the lock, so a listener may add or
            // remove listeners during notification without breaking the loop.
            List<OnSyncChangeListener> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (OnSyncChangeListener l : copy) {
                l.onSyncChange(finished);
            }
        }
    }

    public boolean isNeedSync() {
        return needSync;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    /**
     * A listener is kept once, however often it is added.
     */
    public void addOnSyncChangeListener(OnSyncChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // contains uses equals, so an equal listener added twice is notified only once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeOnSyncChangeListener(OnSyncChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
