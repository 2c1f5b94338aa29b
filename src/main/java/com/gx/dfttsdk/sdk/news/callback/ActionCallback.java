/*
 * Callback an adapter item fires so its list can react.
 */
package com.gx.dfttsdk.sdk.news.callback;

/**
 * Told when an adapter item did something its list should react to.
 */
public interface ActionCallback {
    void onAction();
}
