/*
 * Adapts an anti-cheat motion monitor to the IMotionEventMonitor interface. Each call is forwarded
 * only when a monitor is present, and any exception it raises is printed, not rethrown. The string
 * form builds on the JSON form, so both share the same null and failure handling.
 */
package com.teltetec.pluginsdk.tool.anticheat;

import android.view.MotionEvent;

import com.common.interactive.tool.anticheat.IMotionEventMonitor;
import com.galdetix.anticheatsdk.motionevent.MotionEventMonitor;

import java.util.HashMap;

import org.json.JSONObject;

public class MotionEventMonitorWrapper implements IMotionEventMonitor {
    /**
     * Public and mutable. Every method checks it for null at call time, so a null monitor turns
     * each call into a no-op.
     */
    public MotionEventMonitor monitor;

    public MotionEventMonitorWrapper(MotionEventMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public JSONObject getAntiCheatMsg() {
        JSONObject jsonObject = null;
        try {
            if (monitor != null) {
                jsonObject = monitor.getAntiCheatMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getAntiCheatMsgStr() {
        // Stays empty when there is no monitor, when the monitor returns null, or when building
        // the JSON or its text fails.
        String emptyStr = "";
        try {
            JSONObject antiCheatMsg = getAntiCheatMsg();
            if (antiCheatMsg != null) {
                emptyStr = antiCheatMsg.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emptyStr;
    }

    @Override
    public void onEvent(MotionEvent motionEvent) {
        try {
            if (monitor != null) {
                monitor.onEvent(motionEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        try {
            if (monitor != null) {
                monitor.onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            if (monitor != null) {
                monitor.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setExtraParams(HashMap<String, String> map) {
        try {
            if (monitor != null) {
                // The map is handed over as given; no copy is made here.
                monitor.setExtraParams(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
