/*
 * Process-wide singleton holding five separate ad pools. Callers get the live lists themselves, so
 * whatever one AdsRequestManager adds or removes is seen by all others.
 */
package com.gx.dfttsdk.sdk.news.business.ads.presenter;

import com.gx.dfttsdk.sdk.news.bean.News;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Union ads fetched ahead of need, one pool per ad slot, shared by all AdsRequestManagers.
 */
public class AdsCacheStore {
    private static volatile AdsCacheStore instance;

    /**
     * CopyOnWriteArrayList lets one thread iterate a pool while another adds or removes, without a
     * ConcurrentModificationException; the iterator sees the list as it was when iteration began.
     */
    private final CopyOnWriteArrayList<News> listAds = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<News> detailMiddleAds = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<News> detailListAds = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<News> videoAds = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<News> videoPauseAds = new CopyOnWriteArrayList<>();

    private AdsCacheStore() {
    }

    public static AdsCacheStore getInstance() {
        if (instance == null) {
            synchronized (AdsCacheStore.class) {
                if (instance == null) {
                    instance = new AdsCacheStore();
                }
            }
        }
        return instance;
    }

    public CopyOnWriteArrayList<News> getListAds() {
        return listAds;
    }

    public CopyOnWriteArrayList<News> getDetailMiddleAds() {
        return detailMiddleAds;
    }

    public CopyOnWriteArrayList<News> getDetailListAds() {
        return detailListAds;
    }

    public CopyOnWriteArrayList<News> getVideoAds() {
        return videoAds;
    }

    public CopyOnWriteArrayList<News> getVideoPauseAds() {
        return videoPauseAds;
    }
}
