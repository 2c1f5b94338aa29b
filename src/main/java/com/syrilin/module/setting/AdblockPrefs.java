/*
 * Static pass-through to AdBlockManager's switches and per-key block counters; nothing is stored
 * or cached here. The isEnabled/isAdblockEnabled and setEnabled/setAdblockEnabled pairs reach the
 * same ad-block switch.
 */
package com.syrilin.module.setting;

import com.veltetor.js.adblock.AdBlockManager;

/**
 * The old setting screens' ad-block switches and counter, kept by the current
 * {@link AdBlockManager} (same "adblock" preferences the current pages filter by).
 */
public class AdblockPrefs {

    private AdblockPrefs() {
    }

    public static boolean isEnabled() {
        return AdBlockManager.isAdBlockEnabled();
    }

    public static void setEnabled(boolean enabled) {
        AdBlockManager.setAdBlockEnabled(enabled);
    }

    public static boolean isAdblockEnabled() {
        return isEnabled();
    }

    public static void setAdblockEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** Whether a toast tells how many ads a page had blocked. */
    public static boolean isNotifyEnabled() {
        return AdBlockManager.isNotifyEnabled();
    }

    public static void setNotifyEnabled(boolean enabled) {
        AdBlockManager.setNotifyEnabled(enabled);
    }

    /** Same switch as {@link #setNotifyEnabled(boolean)}: the blocked-ads count toast. */
    public static void setCountEnabled(boolean enabled) {
        setNotifyEnabled(enabled);
    }

    /**
     * Reads the blocked-ad count stored under key; ClearConfirmListener passes "all_calculate" for
     * the overall total.
     */
    public static int getCount(String key) {
        return AdBlockManager.getBlockCount(key);
    }

    /**
     * Clears the counter under key through AdBlockManager.clearBlockCount; getCount afterwards
     * returns whatever that left stored.
     */
    public static void resetCount(String key) {
        AdBlockManager.clearBlockCount(key);
    }
}
