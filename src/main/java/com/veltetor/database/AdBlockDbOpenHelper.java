package com.veltetor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the ad-block database (the person's marked ads and the app-jump rules) and creates its
 * tables with the DAOs' own definitions.
 */
public class AdBlockDbOpenHelper extends SQLiteOpenHelper {

    public AdBlockDbOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTables(new StandardDatabase(sqLiteDatabase));
    }

    /**
     * The marked ads were made by hand and can't be fetched again, so an upgrade keeps the existing
     * tables and only adds the ones a newer version brings.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        createTables(new StandardDatabase(sqLiteDatabase));
    }

    private static void createTables(Database db) {
        ManualAdBlockRuleDao.createTable(db, true);
        AppJumpRuleDao.createTable(db, true);
        AppJumpUserRuleDao.createTable(db, true);
    }
}
