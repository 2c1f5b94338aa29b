/*
 * Success carries no data; a failure comes with a readable reason.
 */
package com.taltelix.sdk;

/**
 * Told whether the planet plugin could be loaded by PlanetManager.init.
 */
public interface InitCallback {

    void onInitSuccess();

    void onInitFail(String reason);
}
