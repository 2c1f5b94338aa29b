/*
 * Lazily created singleton that stores CacheEntry values as strings in the private preferences
 * file browser_data_cache, reached through the application that CompatBrowser holds. get builds a
 * new CacheEntry on every call, and save and put both write through one synchronous commit.
 */
package com.veltetor.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veltetor.compats.CompatBrowser;

/**
 * Keeps cached server data (key / text value pairs) in a private preferences file, so it
 * survives restarts. Safe to use from any thread.
 */
public class CacheManager {
    private static final String CACHE_FILE = "browser_data_cache";

    private static volatile CacheManager sInstance;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        // Double-checked creation; the volatile field ensures other threads see a fully built
        // instance.
        if (sInstance == null) {
            synchronized (CacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CacheManager();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences getStore() {
        Context context = CompatBrowser.getApplication();
        // Null until CompatBrowser holds an application; get then returns null and save does
        // nothing.
        return context == null ? null : context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The entry stored under key, or null when there is none.
     */
    public CacheEntry get(String key) {
        SharedPreferences store = getStore();
        // contains tells an absent key apart from one stored with an empty value.
        if (store == null || TextUtils.isEmpty(key) || !store.contains(key)) {
            return null;
        }
        CacheEntry entry = new CacheEntry();
        entry.setKey(key);
        entry.setValue(store.getString(key, null));
        return entry;
    }

    /**
     * Stores the entry, replacing any earlier value of its key. Entries without a key are ignored.
     */
    public void save(CacheEntry entry) {
        SharedPreferences store = getStore();
        if (store == null || entry == null || TextUtils.isEmpty(entry.getKey())) {
            return;
        }
        // Passing a null value to putString removes the key, so a later get returns null.
        store.edit().putString(entry.getKey(), entry.getValue()).commit();
    }

    /**
     * Same as save.
     */
    public void put(CacheEntry entry) {
        save(entry);
    }
}
