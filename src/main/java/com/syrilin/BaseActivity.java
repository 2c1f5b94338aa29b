/*
 * Keeps the isNight flag used by subclasses in step with the base activity's night-mode state. The
 * flag is copied once in onCreate and rewritten together with setIsModeNight whenever setNightMode
 * is called.
 */
package com.syrilin;

import android.view.View;

/**
 * Base of the old version's activities. It is the current version's
 * {@link com.veltetor.base.BaseActivity} (night mode, statistics on resume and pause) under the
 * old name, with the fields the old screens use for night mode: {@link #isNight} and the view
 * {@link #mNightView} they lay over their content.
 */
public class BaseActivity extends com.veltetor.base.BaseActivity implements NightModeable {

    /**
     * Night mode as last set through {@link #setNightMode(Boolean)}; starts as the browser's
     * current mode.
     */
    protected boolean isNight;

    /**
     * Overlay a screen creates for night mode; null until the screen makes one.
     */
    protected View mNightView;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate so the base class's setup has already run.
        isNight = mIsModeNight;
    }

    /**
     * Records the night mode for this screen; null counts as day mode. Subclasses restyle their
     * views and call super.
     */
    @Override
    public void setNightMode(Boolean nightMode) {
        // Only Boolean.TRUE gives night. Both null and FALSE give day, and the null check keeps
        // null from being unboxed.
        isNight = nightMode != null && nightMode;
        setIsModeNight(isNight);
    }
}
