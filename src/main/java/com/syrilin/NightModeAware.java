package com.syrilin;

/**
 * Old-version name of the night-mode callback, used by the index-page layouts. Same contract as
 * {@link com.veltetor.INightInterface}.
 */
public interface NightModeAware extends com.veltetor.INightInterface {
}
