/*
 * Process-wide singleton holding one NewsListCache per column type in a HashMap. Every public
 * method is synchronized on the instance, which guards the map and the caches it holds. saveCache
 * stores paging state, saveNews adds pages and sets the start and newest keys, and clearCache
 * drops a column so its next save starts over.
 */
package com.gx.dfttsdk.sdk.news.business.cache.pagetag;

import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.cache.pagetag.bean.NewsListCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of the recommend lists, one NewsListCache per column type, kept while the
 * process lives.
 */
public class CacheRecommendNewsNormalImpl {
    private static volatile CacheRecommendNewsNormalImpl instance;
    private final Map<String, NewsListCache> caches = new HashMap<>();

    private CacheRecommendNewsNormalImpl() {
    }

    public static CacheRecommendNewsNormalImpl getInstance() {
        if (instance == null) {
            synchronized (CacheRecommendNewsNormalImpl.class) {
                if (instance == null) {
                    instance = new CacheRecommendNewsNormalImpl();
                }
            }
        }
        return instance;
    }

    /**
     * null when the column has nothing cached.
     */
    public synchronized NewsListCache getCache(String type) {
        return caches.get(type);
    }

    /**
     * Creates the column's cache on first use. Not synchronized itself; it is only called from
     * synchronized methods.
     */
    private NewsListCache obtain(String type) {
        NewsListCache cache = caches.get(type);
        if (cache == null) {
            cache = new NewsListCache();
            caches.put(type, cache);
        }
        return cache;
    }

    /**
     * Keeps the paging state of the column.
     */
    public synchronized void saveCache(String type, NetPageIndex netPageIndex) {
        // A null page index is ignored and creates no cache.
        if (netPageIndex == null) {
            return;
        }
        NewsListCache cache = obtain(type);
        // Copies the six values one by one, so later changes to netPageIndex do not reach the
        // cache.
        cache.setPageRefresh(netPageIndex.getPageRefresh());
        cache.setPageLoadmore(netPageIndex.getPageLoadmore());
        cache.setIndexRefresh(netPageIndex.getIndexRefresh());
        cache.setIndexLoadmore(netPageIndex.getIndexLoadmore());
        cache.setCurrentRequestRefreshIndex(netPageIndex.getCurrentRequestRefreshIndex());
        cache.setCurrentRequestLoadmoreIndex(netPageIndex.getCurrentRequestLoadmoreIndex());
    }

    /**
     * Keeps a loaded page of news. The first page's first key becomes the start key; the key of
     * the first news of a refresh becomes the newest key.
     */
    public synchronized void saveNews(String type, List<News> news, boolean isRefresh) {
        // An empty or null page changes nothing: no cache is created and both keys stay as they
        // were.
        if (news == null || news.isEmpty()) {
            return;
        }
        NewsListCache cache = obtain(type);
        String firstKey = news.get(0).getKey();
        // Set only once per cache life, so only clearCache lets a later page become the start
        // again.
        if (cache.getStartKey() == null) {
            cache.setStartKey(firstKey);
        }
        // A refresh always moves the newest key, but a load-more sets it only when none exists.
        // After load-more [a, b] then refresh [x, y], the start key is a, the newest key is x and
        // the list is x, y, a, b.
        if (isRefresh || cache.getNewKey() == null) {
            cache.setNewKey(firstKey);
        }
        if (isRefresh) {
            // Refreshes go in front and load-more pages at the end; duplicate news are not
            // filtered.
            cache.getNewsList().addAll(0, news);
        } else {
            cache.getNewsList().addAll(news);
        }
    }

    public synchronized void clearCache(String type) {
        caches.remove(type);
    }
}
