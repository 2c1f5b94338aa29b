/*
 * Declares a touch monitor that a page feeds with each MotionEvent and with pause and finish
 * signals; extra string parameters are attached with setExtraParams, and the result is read back
 * as a JSONObject or as text.
 */
package com.common.interactive.tool.anticheat;

import android.view.MotionEvent;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Watches the touches on a page and reports them for anti-cheat checks.
 */
public interface IMotionEventMonitor {

    /**
     * @return the collected anti-cheat message, or null when there is none
     */
    JSONObject getAntiCheatMsg();

    /**
     * @return the collected anti-cheat message as text, empty when there is none
     */
    String getAntiCheatMsgStr();

    void onEvent(MotionEvent motionEvent);

    void onFinish();

    void onPause();

    /**
     * Adds parameters that are reported together with the touches.
     */
    void setExtraParams(HashMap<String, String> map);
}
