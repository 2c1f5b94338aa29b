/*
 * Stores, reads and clears string values by string key in the local cache table. Every call gets
 * the writable database through db(), which first makes sure the table exists. A null context or
 * key makes a call do nothing, and get then returns null.
 */
package com.gx.dfttsdk.sdk.news.business.localcache.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gx.dfttsdk.sdk.news.business.localcache.help.LocalCacheDbHelper;
import com.gx.dfttsdk.sdk.news.business.localcache.help.LocalCacheTableHelper;

/**
 * Reads and writes the local key/value cache.
 */
public final class LocalCacheManager {

    private LocalCacheManager() {
    }

    public static void put(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(LocalCacheTableHelper.COLUMN_KEY, key);
        cv.put(LocalCacheTableHelper.COLUMN_VALUE, value);
        // CONFLICT_REPLACE overwrites the row of an existing key, so putting "a"->"1" and then
        // "a"->"2" leaves one row holding "2". A null value is stored and later read back as null,
        // just like a missing key.
        db(context).insertWithOnConflict(LocalCacheTableHelper.TABLE_CACHE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static String get(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        Cursor c = db(context).query(LocalCacheTableHelper.TABLE_CACHE, new String[]{LocalCacheTableHelper.COLUMN_VALUE},
                LocalCacheTableHelper.COLUMN_KEY + "=?", new String[]{key}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // Closing in finally releases the cursor whether or not a row was found.
            c.close();
        }
    }

    /**
     * Empties the cache; does nothing without a context.
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        // A null where clause deletes every row.
        db(context).delete(LocalCacheTableHelper.TABLE_CACHE, null, null);
    }

    private static SQLiteDatabase db(Context context) {
        SQLiteDatabase db = LocalCacheDbHelper.getInstance(context).getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LocalCacheTableHelper.TABLE_CACHE + " ("
                + LocalCacheTableHelper.COLUMN_KEY + " TEXT PRIMARY KEY, "
                + LocalCacheTableHelper.COLUMN_VALUE + " TEXT)");
        return db;
    }
}
