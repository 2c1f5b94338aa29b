package com.veltetor.module.live;

/**
 * A live-content page that restyles itself when the browser's night mode changes (the controller
 * tells it after the night-mode switch animation).
 */
public interface NightModeAware extends com.veltetor.INightInterface {
}
