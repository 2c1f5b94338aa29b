/*
 * Plain mutable holder with getters and setters for a local video's title, url, tag and total
 * time. All are strings and null until set.
 */
package com.norrario.player.model;

/**
 * A video file found on the device by LocalVideoScanTask.
 */
public class LocVideoBean {

    private String title;
    private String url;
    private String tag;
    /** Kept as text; LocVideoAdapter parses it as milliseconds. */
    private String totaltime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }
}
