/*
 * Thin static pass-through to StatisticsUtils: onEvent goes to its onEvent, and both report
 * methods go to its reportEvent overloads, for a single id or an array.
 */
package com.veltetor.statistics;

import com.veltetor.base.statistics.StatisticsUtils;

/**
 * Event reporting for the browser page and the news lists.
 */
public class StatUtil {

    private StatUtil() {
    }

    /**
     * An event for both statistics (Umeng and 50bang): the id, optionally followed by one label.
     */
    public static void onEvent(String... values) {
        // The varargs array is passed on as is, so onEvent("id") and onEvent("id", "label") both
        // reach StatisticsUtils as an array.
        StatisticsUtils.onEvent(values);
    }

    /** An event for the 50bang statistics only. */
    public static void reportEvent(String eventId) {
        StatisticsUtils.reportEvent(eventId);
    }

    /** An event for the 50bang statistics: the id, optionally followed by a suffix (e.g. the page). */
    public static void reportEvents(String[] values) {
        StatisticsUtils.reportEvent(values);
    }
}
