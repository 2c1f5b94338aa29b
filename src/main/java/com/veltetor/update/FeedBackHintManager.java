/*
 * A lazily created Observable singleton whose only event means "refresh now"; it carries no data,
 * so observers read the unread state themselves. Notifications always reach observers on the main
 * thread, and resetInstance clears the observers and queued notifications together.
 */
package com.veltetor.update;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/**
 * Tells the menu and the bottom bar to refresh their feedback red dot. Observers read the current
 * state themselves when notified; {@link #refreshUnreadStatus()} asks them to do so on the main
 * thread, where their views live.
 */
public class FeedBackHintManager extends Observable {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FeedBackHintManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FeedBackHintManager() {
    }

    public static FeedBackHintManager getInstance() {
        if (sInstance == null) {
            synchronized (FeedBackHintManager.class) {
                if (sInstance == null) {
                    sInstance = new FeedBackHintManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Notifies every observer so that the unread indicators are redrawn.
     */
    public void refreshUnreadStatus() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyUnreadChanged();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyUnreadChanged();
                }
            });
        }
    }

    private void notifyUnreadChanged() {
        // setChanged must come before each notify, because Observable notifies nobody unless its
        // changed flag is set.
        setChanged();
        notifyObservers();
    }

    /**
     * Drops the instance, its observers and any pending refresh.
     */
    public static void resetInstance() {
        synchronized (FeedBackHintManager.class) {
            if (sInstance != null) {
                // Queued posts are removed first, so no refresh posted earlier runs against the
                // dropped instance.
                sInstance.mainHandler.removeCallbacksAndMessages(null);
                sInstance.deleteObservers();
                sInstance = null;
            }
        }
    }
}
