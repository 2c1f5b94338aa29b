package com.veltetor.launch;

import android.os.SystemClock;

import com.veltetor.Browser;
import com.veltetor.utils.LaunchTimeRecorder;

/**
 * Records how long the start took: from the application's attach ({@link Browser#startApp}) to
 * the browser page's delayed init. Measured once per process.
 */
public class LaunchMonitor {

    private static boolean sRecorded;

    private LaunchMonitor() {
    }

    public static synchronized void start() {
        if (sRecorded || Browser.startApp <= 0) {
            return;
        }
        sRecorded = true;
        LaunchTimeRecorder.recordCost("启动完成", SystemClock.elapsedRealtime() - Browser.startApp);
        LaunchTimeRecorder.recordTimestamp(SystemClock.uptimeMillis());
    }
}
