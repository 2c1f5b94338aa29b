/*
 * Provides one shared SQLite helper for a version-5 database. Creating the database builds the
 * launch-record table through TjLaunchInfoDbHelper. Any version change drops and rebuilds that
 * table, which discards the stored rows.
 */
package com.pelvivia.log.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TJDBOpenHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes onUpgrade drop and recreate the table, so all saved launch records
     * are lost.
     */
    private static final int DB_VERSION = 5;
    private static final String DB_NAME = "tj2345.db";
    private static TJDBOpenHelper instance;
    private TJDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    /**
     * 获取单例
     */
    public static synchronized TJDBOpenHelper getInstance(Context context){
        // The method is synchronized, so concurrent first calls still create only one helper. Only
        // the context from the first call is kept.
        if(instance == null){
            instance = new TJDBOpenHelper(context);
        }
        return instance;
    }
    //如果表存在不会创建
    @Override
    public void onCreate(SQLiteDatabase db) {
        TjLaunchInfoDbHelper.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TjLaunchInfoDbHelper.onUpgrade(db);
    }
}
