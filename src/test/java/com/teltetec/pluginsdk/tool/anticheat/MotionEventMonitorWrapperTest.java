/*
 * Tests MotionEventMonitorWrapper with and without a monitor. With null, every call is a no-op and
 * the message getters give null and the empty string. With a real MotionEventMonitor, the extra
 * params and the events are passed through and appear in the JSON message string.
 */
package com.teltetec.pluginsdk.tool.anticheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.galdetix.anticheatsdk.motionevent.MotionEventMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MotionEventMonitorWrapperTest {

    @Test
    public void nullMonitorFallsBackAndRealMonitorIsForwarded() {
        // A single down event at (1, 1) is reused for both wrappers.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0);

        MotionEventMonitorWrapper empty = new MotionEventMonitorWrapper(null);
        empty.onEvent(down);
        empty.setExtraParams(new HashMap<String, String>());
        empty.onPause();
        empty.onFinish();
        assertNull(empty.getAntiCheatMsg());
        assertEquals("", empty.getAntiCheatMsgStr());

        MotionEventMonitorWrapper wrapper = new MotionEventMonitorWrapper(new MotionEventMonitor());
        HashMap<String, String> extra = new HashMap<>();
        extra.put("page", "news");
        wrapper.setExtraParams(extra);
        wrapper.onEvent(down);
        String msg = wrapper.getAntiCheatMsgStr();
        // The extra params are set before the event, and the message carries them as a JSON field
        // next to a down count of 1 for the one event.
        assertTrue(msg, msg.contains("\"page\":\"news\""));
        assertTrue(msg, msg.contains("\"down\":1"));
    }
}
