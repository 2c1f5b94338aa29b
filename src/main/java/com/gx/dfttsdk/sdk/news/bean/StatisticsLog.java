/*
 * Plain serializable holder for one display record sent with statistics. Each field is read and
 * written only through its own getter and setter, with no checks, so unset ints read as 0 and
 * unset references as null.
 */
package com.gx.dfttsdk.sdk.news.bean;

import java.io.Serializable;

/**
 * Where an item was shown, reported with its statistics: page number, position on the page,
 * page type, ad slot and the news (column, source) it was shown with.
 */
public class StatisticsLog implements Serializable {
    private int index;
    private int page;
    private int positionId;
    private String pageType;
    private String position;
    /**
     * Java serialization writes the whole object graph, so serializing a record with a non-null
     * news also needs News to be serializable.
     */
    private News news;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }
}
