// Stand-in for the anti-cheat SDK's touch monitor
// (com.galdetix.anticheatsdk.motionevent.MotionEventMonitor), not on Maven Central. Counts the
// touches it is shown and reports them with the extra parameters; nothing is sent anywhere.
package com.galdetix.anticheatsdk.motionevent;

import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MotionEventMonitor {
    private int downCount;
    private int moveCount;
    private int upCount;
    private boolean finished;
    private final HashMap<String, String> extraParams = new HashMap<String, String>();

    public void onEvent(MotionEvent event) {
        if (event == null || finished) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downCount++;
                break;
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                break;
            case MotionEvent.ACTION_UP:
                upCount++;
                break;
            default:
                break;
        }
    }

    public void onPause() {
    }

    public void onFinish() {
        finished = true;
    }

    public void setExtraParams(HashMap<String, String> map) {
        if (map != null) {
            extraParams.putAll(map);
        }
    }

    public JSONObject getAntiCheatMsg() {
        JSONObject json = new JSONObject();
        try {
            json.put("down", downCount);
            json.put("move", moveCount);
            json.put("up", upCount);
            for (Map.Entry<String, String> e : extraParams.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
