/*
 * Opens a SQLite file with the given name and version and builds the four novel cache tables. It
 * does this by calling each DAO's static createTable through a greenDAO StandardDatabase wrapper.
 * onUpgrade drops all four tables and then calls onCreate, so every stored row is lost on any
 * version change.
 */
package com.veltetor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the novel cache database (bookshelf, search history, hot search words, home page data)
 * and creates its tables with the DAOs' own definitions.
 */
public class NovelsDbOpenHelper extends SQLiteOpenHelper {

    public NovelsDbOpenHelper(Context context, String name, int version) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Database db = new StandardDatabase(sqLiteDatabase);
        NovelsBookshelfEntityDao.createTable(db, true);
        NovelsSearchHistoryEntityDao.createTable(db, true);
        NovelsSearchHotWordEntityDao.createTable(db, true);
        NovelHomeDataEntityDao.createTable(db, true);
    }

    /**
     * Cached novel data can be fetched again, so an upgrade rebuilds the tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Database db = new StandardDatabase(sqLiteDatabase);
        // The tables are dropped before onCreate runs. IF EXISTS means a table that is missing
        // from an older file does not stop the upgrade.
        NovelsBookshelfEntityDao.dropTable(db, true);
        NovelsSearchHistoryEntityDao.dropTable(db, true);
        NovelsSearchHotWordEntityDao.dropTable(db, true);
        NovelHomeDataEntityDao.dropTable(db, true);
        onCreate(sqLiteDatabase);
    }
}
