package com.taltelix.common;

/**
 * Told by the planet SDK about its login cookie. Set on PlanetManager by the host app.
 */
public interface PlanetCookieListener {
}
