/*
 * Mutable record of one video page's play state. The url and historyType are fixed at
 * construction, while the resume time, segment index and duration are changed by
 * VideoHelper.loadHistory.
 */
package com.veltetor.videosupport.model;

/**
 * The play record of one video page: where to resume (currentTime, in seconds; index of the
 * segment) and what kind of video it is (historyType).
 */
public class VideoHistoryItem {
    /** Address of the video page. */
    private String url;
    private int index;
    private int duration;
    private int historyType;
    private int currentTime;
    private int playCount;

    /**
     * Every field but url is an int, so callers must keep the argument order exactly: index,
     * duration, historyType, currentTime, playCount.
     */
    public VideoHistoryItem(String url, int index, int duration, int historyType, int currentTime, int playCount) {
        this.url = url;
        this.index = index;
        this.duration = duration;
        this.historyType = historyType;
        this.currentTime = currentTime;
        this.playCount = playCount;
    }

    /**
     * The url has no setter, so it always stays the page the record was made for.
     */
    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHistoryType() {
        return historyType;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
