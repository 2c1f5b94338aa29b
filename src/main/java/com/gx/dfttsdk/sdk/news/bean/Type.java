/*
 * Serializable holder for one ad insert position, filled from the server's reply and read through
 * plain getters and setters with no checks.
 */
package com.gx.dfttsdk.sdk.news.bean;

import java.io.Serializable;

/**
 * An ad insert position from the server: position text (a list index, or an area such as
 * "middle"), its numeric index and the ad source to fill it from ("dsp" or "union").
 */
public class Type implements Serializable {
    private String position;
    private int index;
    private String adSource;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    @Override
    public String toString() {
        // Prints all three fields for logging; a null position or ad source prints as the text
        // null.
        return "Type{position=" + position + ", index=" + index + ", adSource=" + adSource + '}';
    }
}
