/*
 * SQLite helper for database.db at version 1 that creates the channel table: an autoincrement _id
 * key, the channel id, name, orderId and a selected column. onUpgrade only reruns the create
 * statement, which skips an existing table, so existing rows and columns stay as they are.
 */
package com.syrilin.module.news;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

    private final static int VERSION = 1;
    private final static String DATABASE_NAME = "database.db";
    
    private Context context;

    public SQLHelper(Context paramContext) {
        super(paramContext, DATABASE_NAME, null, VERSION);
        this.context = paramContext;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists channel(_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
                + "id INTEGER , name TEXT , orderId INTEGER , " 
                + "selected SELECTED)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

}
