/*
 * Static shortcuts that forward their varargs to TJUtils unchanged: onEvent goes to logEvent and
 * reportEvent goes to trackEvent. Empty or null input therefore behaves as those methods define.
 */
package com.veltetor.base.statistics;

/**
 * Short entry points for reporting events.
 */
public class StatisticsUtils {

    private StatisticsUtils() {
    }

    /**
     * Reports an event to both the Umeng and the 50bang statistics, see {@link TJUtils#logEvent}.
     *
     * @param values the event id, optionally followed by one label
     */
    public static void onEvent(String... values) {
        TJUtils.logEvent(values);
    }

    /**
     * Reports an event to the 50bang statistics only, see {@link TJUtils#trackEvent}.
     *
     * @param values the event id, optionally followed by one suffix
     */
    public static void reportEvent(String... values) {
        TJUtils.trackEvent(values);
    }
}
