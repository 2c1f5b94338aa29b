package com.taltelix.common;

/**
 * Host side of the planet SDK's sharing. Set on PlanetManager by the host app.
 */
public interface PlanetShareCallBack {
}
