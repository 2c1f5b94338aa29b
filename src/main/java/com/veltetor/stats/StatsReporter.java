/*
 * Array-based forwarders to StatUtil, onEvent to StatUtil.onEvent and report to
 * StatUtil.reportEvents, with nothing checked or changed on the way.
 */
package com.veltetor.stats;

import com.veltetor.statistics.StatUtil;

/**
 * Event reporting for account and ad pages. The array holds the event id, optionally followed by
 * one label.
 */
public class StatsReporter {

    private StatsReporter() {
    }

    /** An event for both statistics (Umeng and 50bang). */
    public static void onEvent(String[] values) {
        StatUtil.onEvent(values);
    }

    /** An event for the 50bang statistics only. */
    public static void report(String[] values) {
        StatUtil.reportEvents(values);
    }
}
