/*
 * Clearing the page record only empties the shared filter's map of blocked resources, and the
 * loaded rules stay in place.
 */
package com.veltetor.js.adblock;

/**
 * The per-page record of blocked requests, dropped when the browser activity goes away.
 */
public class AdBlockCache {

    private AdBlockCache() {
    }

    public static void clear() {
        AdblockFilter.getInstance().clearResBlockMap();
    }
}
