/*
 * Plain serializable holder of one ad's settings, filled by setters and read by list code;
 * getPosition is a second name for index. A new object starts with index 0, dsp false and every
 * string null.
 */
package com.gx.dfttsdk.sdk.news.bean;

import java.io.Serializable;

/**
 * Ad data of a list item. index is the slot the ad is inserted at in its list; adPosition names
 * the area ("list", "middle"); dsp tells the SDK's own ads from union (third-party) ones.
 * startTime (ms) and expireTime (ms of life) decide when a cached ad goes stale.
 */
public class Ads implements Serializable {
    private int index;
    private String adPosition;
    private boolean dsp;
    /**
     * Both times are kept as the strings received, so null means unset, and they must be parsed
     * before any comparison; NumberUtils.toLong gives 0 for null or non-numeric text.
     */
    private String startTime;
    private String expireTime;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The insert slot; same as getIndex.
     */
    public int getPosition() {
        return index;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public boolean isDsp() {
        return dsp;
    }

    public void setDsp(boolean dsp) {
        this.dsp = dsp;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
