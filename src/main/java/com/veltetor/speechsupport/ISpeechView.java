/*
 * Calls through which the presenter switches the speech screen between its layouts (starting,
 * error, no network, no permission, listening, recognising); isActive lets the presenter skip
 * updates once the screen has gone.
 */
package com.veltetor.speechsupport;

import android.app.Activity;

/**
 * The speech input screen as the presenter drives it: one layout per recogniser state.
 */
public interface ISpeechView {

    void closeSpeechLayout();

    Activity getBaseActivity();

    void initListener();

    void initView();

    /** The screen is still shown and can take updates. */
    boolean isActive();

    void showInitErrorLayout();

    void showInitingLayout();

    void showNoNetLayout();

    void showNoPermissionLayout();

    /** Shows the text recognised so far. */
    void showSpeechContent(String text);

    void showSpeechLayout();

    void showSpeechRecognitionLayout();

    void showSpeechingLayout();
}
