/*
 * A stateless factory: each createMotionEventMonitor call wraps a fresh MotionEventMonitor in
 * MotionEventMonitorWrapper, so monitors never share state through this class.
 */
package com.teltetec.pluginsdk.tool.anticheat;

import com.common.interactive.tool.anticheat.IMotionEventMonitor;
import com.galdetix.anticheatsdk.motionevent.MotionEventMonitor;
import com.teltetec.pluginsdk.annotation.KeepClass;

/**
 * Anti-cheat service ("anticheat_service") handed to plugins, which reach it by name. Each page
 * that wants its touches checked gets its own monitor.
 */
@KeepClass
public class AnticheatDelegatorImpl {

    /**
     * @return a new monitor over the anti-cheat SDK's MotionEventMonitor
     */
    public IMotionEventMonitor createMotionEventMonitor() {
        // Nothing is cached; the caller owns the returned monitor.
        return new MotionEventMonitorWrapper(new MotionEventMonitor());
    }
}
