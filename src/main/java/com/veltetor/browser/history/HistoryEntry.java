/*
 * Holds one history record as HistoryItemLoader fills it: id, title, url, visit date and raw
 * favicon bytes, set through plain setters without checks. The row layouts read it back to fill
 * their views.
 */
package com.veltetor.browser.history;

public class HistoryEntry {
    private String title;
    private String url;
    private long date;
    private String id;
    /**
     * Kept as encoded image bytes and returned as the same array; rows decode them when binding.
     */
    private byte[] favicon;

    public void setId(String Id) {
        this.id = Id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    public long getDate() {
        return this.date;
    }

    public byte[] getFavicon() {
        return this.favicon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }
}
