package com.taltelix.common;

/**
 * Host side of the planet SDK's QR code sharing. Set on PlanetManager by the host app.
 */
public interface PlanetQrcodeCallBack {
}
