/*
 * Serializable bundle that the player gets with its launch intent, holding one VideoTypeBO per
 * quality tier plus the start segment and position. Several accessors are aliases over the same
 * fields. getUrl returns webUrl, the three get...Type methods return the tier fields, and the
 * current-time pair reads and writes startPos, so changing a value through one name changes it for
 * the other.
 */
package com.norrario.player.model;

import java.io.Serializable;

/**
 * A video found on a web page, handed to the player with the "VideoModel" extra: its title, the
 * page address, the streams of each quality tier and where to resume.
 */
public class VideoModel implements Serializable {

    /**
     * Fixed so serialized models stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    /** Address of the page the video was found on. */
    private String webUrl;
    /** Type reported by the page script, read by the history code. */
    private String typeInfo;
    /** 标清 */
    private VideoTypeBO normal;
    /** 高清 */
    private VideoTypeBO heigh;
    /** 超清 */
    private VideoTypeBO supers;
    /** Segment to start playing from. */
    private int startIndex;
    /** Position within that segment to start from; also the resume time kept in the history. */
    private int startPos;
    /**
     * Stored and returned as given; nothing here interprets its values.
     */
    private int historyType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /** The page address, as getWebUrl. */
    public String getUrl() {
        return webUrl;
    }

    public String getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(String typeInfo) {
        this.typeInfo = typeInfo;
    }

    public VideoTypeBO getNormal() {
        return normal;
    }

    public void setNormal(VideoTypeBO normal) {
        this.normal = normal;
    }

    public VideoTypeBO getHeigh() {
        return heigh;
    }

    public void setHeigh(VideoTypeBO heigh) {
        this.heigh = heigh;
    }

    public VideoTypeBO getSupers() {
        return supers;
    }

    public void setSupers(VideoTypeBO supers) {
        this.supers = supers;
    }

    /** The normal (standard) tier, as getNormal. */
    public VideoTypeBO getStandardType() {
        // Returns null when no normal tier was set; the other tier getters behave alike, so
        // callers must check before reading segments.
        return normal;
    }

    /** The high tier, as getHeigh. */
    public VideoTypeBO getHighType() {
        return heigh;
    }

    /** The super tier, as getSupers. */
    public VideoTypeBO getSuperType() {
        return supers;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    /** The resume time from the history, as getStartPos. */
    public int getCurrentTime() {
        return startPos;
    }

    /**
     * Writes startPos, so it also moves where playback starts: after setCurrentTime(90),
     * getStartPos() returns 90.
     */
    public void setCurrentTime(int currentTime) {
        this.startPos = currentTime;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }
}
