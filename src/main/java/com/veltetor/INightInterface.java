/*
 * One callback handing implementers the night-mode flag, boxed so it may be null.
 */
package com.veltetor;

/**
 * Implemented by views, controllers and fragments that restyle themselves for night mode.
 */
public interface INightInterface {
    void setNightMode(Boolean nightMode);
}
