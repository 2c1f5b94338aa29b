/*
 * Returns the base BusProvider's bus on every call. It holds no bus of its own, so events posted
 * under either class name reach subscribers of both.
 */
package com.veltetor.utils;

import com.squareup.otto.Bus;

/**
 * Same event bus as {@link com.veltetor.base.bus.BusProvider}; kept under this name for older
 * callers so that posts and subscriptions meet on the one bus.
 */
public class BusProvider {

    private BusProvider() {
    }

    public static Bus getInstance() {
        return com.veltetor.base.bus.BusProvider.getInstance();
    }
}
