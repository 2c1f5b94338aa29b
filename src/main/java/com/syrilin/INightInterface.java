package com.syrilin;

/**
 * Old-version name of the night-mode callback. It is the same interface as
 * {@link com.veltetor.INightInterface}: views of the old home page restyle themselves in
 * {@code setNightMode(Boolean)} and can be handled wherever the current version expects one.
 */
public interface INightInterface extends com.veltetor.INightInterface {
}
