/*
 * Lets the hosting page send key events to the list's player first and ask whether a video is in
 * full screen.
 */
package com.veltetor.module.news.customvideo;

import android.view.KeyEvent;

/**
 * A news video list as the browser page sees it: while one of its videos plays in full screen,
 * the page hands keys to it first.
 */
public interface VideoController {

    /**
     * @return whether the key was consumed by the player
     */
    boolean onKeyEvent(int keyCode, KeyEvent event);

    boolean isFullScreen();
}
