/*
 * Process-wide singleton that stores read keys in one shared-preferences file, one string set per
 * column type. saveReadNews updates both the caller's in-memory list and the saved set,
 * getReadNews returns a fresh list each call, and clearReadNews removes one column's set.
 */
package com.gx.dfttsdk.sdk.news.business.cache.read;

import android.content.Context;
import android.content.SharedPreferences;

import com.gx.dfttsdk.sdk.news.bean.News;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keys of the news the user has read, per column type, kept in shared preferences.
 */
public class NewsReadCacheHelp {
    private static final String SP_NAME = "dftt_sdk_news_read";
    private static volatile NewsReadCacheHelp instance;

    private NewsReadCacheHelp() {
    }

    public static NewsReadCacheHelp getInstance() {
        if (instance == null) {
            synchronized (NewsReadCacheHelp.class) {
                if (instance == null) {
                    instance = new NewsReadCacheHelp();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp(Context context) {
        // Context.MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Adds the news key to the in-memory list and to the saved keys of the column. News without
     * a key is not recorded.
     */
    public void saveReadNews(Context context, String type, News news, List<String> cacheReadNews) {
        if (context == null || news == null || news.getKey() == null) {
            return;
        }
        // The in-memory list gets each key once, so repeated reads add no duplicates.
        if (cacheReadNews != null && !cacheReadNews.contains(news.getKey())) {
            cacheReadNews.add(news.getKey());
        }
        // Copied because Android forbids changing the set returned by getStringSet. A null type is
        // stored under the text "null".
        Set<String> saved = new HashSet<>(sp(context).getStringSet(String.valueOf(type), new HashSet<String>()));
        saved.add(news.getKey());
        // apply writes to disk in the background, but later reads in this process already see the
        // change.
        sp(context).edit().putStringSet(String.valueOf(type), saved).apply();
    }

    public List<String> getReadNews(Context context, String type) {
        if (context == null) {
            return new ArrayList<>();
        }
        // Built from a HashSet, so the order of the keys is not defined.
        return new ArrayList<>(sp(context).getStringSet(String.valueOf(type), new HashSet<String>()));
    }

    public void clearReadNews(Context context, String type) {
        if (context != null) {
            // Removes only this column's keys; other columns stay.
            sp(context).edit().remove(String.valueOf(type)).apply();
        }
    }
}
