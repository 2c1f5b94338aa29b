/*
 * Single SQLiteOpenHelper for the SDK's cache database, built once from the application context.
 * Table creation is left to LocalCacheTableHelper, both on first open and on a version change.
 */
package com.gx.dfttsdk.sdk.news.business.localcache.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

/**
 * The news SDK's local cache database. init opens it with the SDK's application context.
 */
public class LocalCacheDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dftt_sdk_news_cache.db";
    /**
     * onUpgrade runs only when this number rises above the version stored on the device.
     */
    private static final int DB_VERSION = 1;
    private static volatile LocalCacheDbHelper instance;

    private LocalCacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Needs the SDK context, so it runs after the SDK has stored it. Does nothing without one.
     */
    public static void init() {
        Context context = DFTTSdkNews.getInstance().getContext();
        if (context != null) {
            getInstance(context);
        }
    }

    public static LocalCacheDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalCacheDbHelper.class) {
                if (instance == null) {
                    // The application context keeps the helper from holding an activity. The first
                    // caller's context is used and later ones are ignored.
                    instance = new LocalCacheDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        LocalCacheTableHelper.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change reuses the create step, so handling of tables that already exist is
        // left to LocalCacheTableHelper.
        LocalCacheTableHelper.createTables(db);
    }
}
