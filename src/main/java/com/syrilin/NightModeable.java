package com.syrilin;

/**
 * Old-version name of the night-mode callback, used by the home-page modules and the url-enter
 * fragments. Same contract as {@link com.veltetor.INightInterface}.
 */
public interface NightModeable extends com.veltetor.INightInterface {
}
