package com.veltetor.update;

import java.util.Observable;

/**
 * Tells the menu and the bottom bar to refresh their update red dot. Observers read the current
 * state themselves (from the browser settings) when notified.
 */
public class UpdateHintManager extends Observable {

    private static volatile UpdateHintManager sInstance;

    private UpdateHintManager() {
    }

    public static UpdateHintManager getInstance() {
        if (sInstance == null) {
            synchronized (UpdateHintManager.class) {
                if (sInstance == null) {
                    sInstance = new UpdateHintManager();
                }
            }
        }
        return sInstance;
    }

    /** Marks the state changed, so every call reaches the observers. */
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }

    /**
     * Drops the instance and with it every registered observer (called when the browser page is
     * destroyed).
     */
    public static void resetInstance() {
        synchronized (UpdateHintManager.class) {
            if (sInstance != null) {
                sInstance.deleteObservers();
                sInstance = null;
            }
        }
    }
}
