/*
 * Defines the single key/value table of the local cache database and creates it once the SDK has a
 * context; LocalCacheManager reads and writes rows through these names.
 */
package com.gx.dfttsdk.sdk.news.business.localcache.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

/**
 * Tables of the local cache database: one key/value table.
 */
public final class LocalCacheTableHelper {
    public static final String TABLE_CACHE = "local_cache";
    public static final String COLUMN_KEY = "cache_key";
    public static final String COLUMN_VALUE = "cache_value";

    private LocalCacheTableHelper() {
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless, and the TEXT primary key keeps one row per
     * cache key.
     */
    static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CACHE + " (" + COLUMN_KEY
                + " TEXT PRIMARY KEY, " + COLUMN_VALUE + " TEXT)");
    }

    /**
     * Makes sure the tables exist; does nothing before the SDK has a context.
     */
    public static void init() {
        Context context = DFTTSdkNews.getInstance().getContext();
        if (context != null) {
            createTables(LocalCacheDbHelper.getInstance(context).getWritableDatabase());
        }
    }
}
