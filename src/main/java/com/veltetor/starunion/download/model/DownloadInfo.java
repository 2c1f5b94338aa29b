/*
 * Plain mutable holder for one downloadable item: its URL, title, icon, package name, and integer
 * state, progress and size. Nothing is checked, so unset strings read as null and unset numbers as
 * 0. Any range for these ints, such as for progress, is up to the callers.
 */
package com.veltetor.starunion.download.model;

public class DownloadInfo {

    private String url;
    private String title;
    private String iconUrl;
    private int state;
    private int progress;
    private int size;
    private String packageName;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getState() {
        return state;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }
}
