/*
 * Mutable list-item model: one class covers stories, ads, tag rows and the refresh marker, told
 * apart by type and by whether ads is set. Scalar fields start at Java defaults and linkUI at
 * NORMAL; statisticsLog starts as a fresh object, and both tag lists are created with the item and
 * never replaced. getLinkUIType and getAdInfo are second names for existing fields, so either
 * getter of a pair gives the same object.
 */
package com.gx.dfttsdk.sdk.news.bean;

import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.common.base.SuperType;

import java.util.ArrayList;

/**
 * One item of a news list: a news story, an ad (ads set), a tag row (type 9) or the refresh
 * marker (type 7, REFRESH_LIST).
 */
public class News extends SuperType {
    private String key;//新闻唯一标识 rowkey
    private String title;
    private String url;
    private int type;
    /**
     * The default of NORMAL means an item never given a layout still has one, but setLinkUI(null)
     * stores null.
     */
    private NewsLinkUIEnum linkUI = NewsLinkUIEnum.NORMAL;
    private boolean top;//置顶
    private boolean hidden;
    private boolean read;
    private String updateTime;
    private String sourceName;
    private ColumnTag columnTag;
    private Ads ads;
    /**
     * Non-null from construction, but setStatisticsLog accepts null, so code reading it after a
     * set call has to check for null.
     */
    private StatisticsLog statisticsLog = new StatisticsLog();
    /**
     * Final and handed out directly by getTags and getColumnTags, so callers fill or clear the
     * lists in place, and the changes show through every reference to this item.
     */
    private final ArrayList<SuperType> tags = new ArrayList<>();
    private final ArrayList<SuperType> columnTags = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NewsLinkUIEnum getLinkUI() {
        return linkUI;
    }

    public void setLinkUI(NewsLinkUIEnum linkUI) {
        this.linkUI = linkUI;
    }

    /**
     * Same value as getLinkUI.
     */
    public NewsLinkUIEnum getLinkUIType() {
        return linkUI;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public ColumnTag getColumnTag() {
        return columnTag;
    }

    public void setColumnTag(ColumnTag columnTag) {
        this.columnTag = columnTag;
    }

    public Ads getAds() {
        return ads;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }

    /**
     * The ad data; null for anything that is not an ad. Same object as getAds.
     */
    public Ads getAdInfo() {
        return ads;
    }

    public StatisticsLog getStatisticsLog() {
        return statisticsLog;
    }

    public void setStatisticsLog(StatisticsLog statisticsLog) {
        this.statisticsLog = statisticsLog;
    }

    /**
     * Tags of a tag row; never null.
     */
    public ArrayList<SuperType> getTags() {
        return tags;
    }

    /**
     * Channels shown by a channel row; never null.
     */
    public ArrayList<SuperType> getColumnTags() {
        return columnTags;
    }
}
