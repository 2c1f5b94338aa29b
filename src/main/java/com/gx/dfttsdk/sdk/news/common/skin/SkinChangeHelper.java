/*
 * Process-wide registry, reached through getInstance, that sends one skin-change signal to every
 * registered SkinChangeable. Objects stay registered until unregister is called, and
 * notifySkinChanged calls each one in registration order.
 */
package com.gx.dfttsdk.sdk.news.common.skin;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered SkinChangeables and tells each of them when the skin changes.
 */
public class SkinChangeHelper {
    private static volatile SkinChangeHelper instance;
    private final CopyOnWriteArrayList<SkinChangeable> skinChangeables = new CopyOnWriteArrayList<>();

    private SkinChangeHelper() {
    }

    public static SkinChangeHelper getInstance() {
        if (instance == null) {
            synchronized (SkinChangeHelper.class) {
                if (instance == null) {
                    instance = new SkinChangeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Registering the same object twice keeps one entry.
     */
    public void register(SkinChangeable skinChangeable) {
        if (skinChangeable != null) {
            skinChangeables.addIfAbsent(skinChangeable);
        }
    }

    public void unregister(SkinChangeable skinChangeable) {
        skinChangeables.remove(skinChangeable);
    }

    /**
     * Iterates a snapshot of the copy-on-write list, so a SkinChangeable may unregister itself
     * inside onSkinChanged.
     */
    public void notifySkinChanged() {
        for (SkinChangeable s : skinChangeables) {
            s.onSkinChanged();
        }
    }
}
