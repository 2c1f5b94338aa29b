package com.taltelix.common;

/**
 * Receives the statistics events raised inside the planet SDK. Set on PlanetManager by the host app.
 */
public interface PlanetStatisticsListener {
}
