/*
 * Reads the same "adblock_enabled" switch as AdBlockManager, which is on by default.
 */
package com.veltetor.js.adblock;

/**
 * Whether pages are filtered at all.
 */
public class AdblockConfig {

    private AdblockConfig() {
    }

    public static boolean getBlockAdState() {
        return AdBlockManager.isAdBlockEnabled();
    }
}
