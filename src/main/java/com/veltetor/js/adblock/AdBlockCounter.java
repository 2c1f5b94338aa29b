/*
 * Forwards every call to AdBlockManager, so the counts and switches read here are the ones in the
 * "adblock" preferences. clearMatchCount resets a counter to zero.
 */
package com.veltetor.js.adblock;

/**
 * Blocked-ad counts as the Controller reads them after a page loads.
 */
public class AdBlockCounter {

    private AdBlockCounter() {
    }

    public static int getMatchCount(String key) {
        return AdBlockManager.getBlockCount(key);
    }

    public static void clearMatchCount(String key) {
        AdBlockManager.clearBlockCount(key);
    }

    public static boolean isEnabled() {
        return AdBlockManager.isAdBlockEnabled();
    }

    public static boolean isToastEnabled() {
        return AdBlockManager.isNotifyEnabled();
    }
}
