// Stand-in for the ByteDance embed applog SDK (com.bytedance.embedapplog.util.MonitorUtils), not
// on Maven Central. Only keeps the switch; no monitoring data is sent.
package com.bytedance.embedapplog.util;

public class MonitorUtils {
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
