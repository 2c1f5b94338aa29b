/*
 * Mutable state of one column list, written and read through CacheRecommendNewsNormalImpl under
 * its lock; this class has no locking of its own.
 */
package com.gx.dfttsdk.sdk.news.business.cache.pagetag.bean;

import com.gx.dfttsdk.sdk.news.bean.News;

import java.util.LinkedList;

/**
 * What a column list keeps between visits: its paging state, the keys of the newest and the
 * first loaded news (both empty before anything loaded), and the news themselves.
 */
public class NewsListCache {
    private String newKey;
    private String startKey;
    private int pageRefresh;
    /**
     * Load-more paging starts at page 1; every other counter starts at 0.
     */
    private int pageLoadmore = 1;
    private int indexRefresh;
    private int indexLoadmore;
    private int currentRequestRefreshIndex;
    private int currentRequestLoadmoreIndex;
    /**
     * LinkedList makes the front inserts of refreshes cheap. The getter hands out this live list,
     * and callers change it in place.
     */
    private final LinkedList<News> newsList = new LinkedList<>();

    public String getNewKey() {
        return newKey;
    }

    public void setNewKey(String newKey) {
        this.newKey = newKey;
    }

    public String getStartKey() {
        return startKey;
    }

    public void setStartKey(String startKey) {
        this.startKey = startKey;
    }

    public int getPageRefresh() {
        return pageRefresh;
    }

    public void setPageRefresh(int pageRefresh) {
        this.pageRefresh = pageRefresh;
    }

    public int getPageLoadmore() {
        return pageLoadmore;
    }

    public void setPageLoadmore(int pageLoadmore) {
        this.pageLoadmore = pageLoadmore;
    }

    public int getIndexRefresh() {
        return indexRefresh;
    }

    public void setIndexRefresh(int indexRefresh) {
        this.indexRefresh = indexRefresh;
    }

    public int getIndexLoadmore() {
        return indexLoadmore;
    }

    public void setIndexLoadmore(int indexLoadmore) {
        this.indexLoadmore = indexLoadmore;
    }

    public int getCurrentRequestRefreshIndex() {
        return currentRequestRefreshIndex;
    }

    public void setCurrentRequestRefreshIndex(int currentRequestRefreshIndex) {
        this.currentRequestRefreshIndex = currentRequestRefreshIndex;
    }

    public int getCurrentRequestLoadmoreIndex() {
        return currentRequestLoadmoreIndex;
    }

    public void setCurrentRequestLoadmoreIndex(int currentRequestLoadmoreIndex) {
        this.currentRequestLoadmoreIndex = currentRequestLoadmoreIndex;
    }

    public LinkedList<News> getNewsList() {
        return newsList;
    }
}
