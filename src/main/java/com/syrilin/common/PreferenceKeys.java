package com.syrilin.common;

/**
 * Shared holder of the old version's preference key constants; classes that read or write those
 * preferences implement it to use the keys unqualified.
 */
public interface PreferenceKeys {
}
