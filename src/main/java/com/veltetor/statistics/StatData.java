/*
 * Mutable holder with public fields and no checks; StatReporter sends it only when type is set,
 * and the two ints default to 0.
 */
package com.veltetor.statistics;

/**
 * One content statistic: what kind of content (type), which item (title, url), how long it is
 * (duration in seconds), how often it was played, and what the user did (action).
 */
public class StatData {
    public String type;
    public String title;
    public String url;
    public int duration;
    public int playCount;
    public String action;
}
