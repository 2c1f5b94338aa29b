/*
 * Keeps one process-wide SQLiteOpenHelper for the input-record database, built from the name and
 * version constants of UrlEnterInputDatabase.InputRecordOpenHelper. Table creation and upgrades
 * are handed to UrlEnterInputDatabase, so both openers build and migrate the file the same way.
 */
package com.veltetor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the input-record database of {@link UrlEnterInputDatabaseOperator}: the same file and
 * version as {@link UrlEnterInputDatabase}, whose upgrade steps it shares. One instance per
 * process.
 */
public class UrlEnterDbHelper extends SQLiteOpenHelper {

    private static UrlEnterDbHelper instance;

    private UrlEnterDbHelper(Context context) {
        super(context, UrlEnterInputDatabase.InputRecordOpenHelper.DATABASE_NAME, null,
                UrlEnterInputDatabase.InputRecordOpenHelper.DATABASE_VERSION);
    }

    public static synchronized UrlEnterDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, because the singleton
            // outlives any activity that first asks for it.
            instance = new UrlEnterDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        UrlEnterInputDatabase.onCreateTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade runs on the db handle passed in here, inside this helper's own open call.
        UrlEnterInputDatabase.getInstance().getHelper().onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * close() forgets the instance too, so the next getInstance opens the file anew.
     */
    @Override
    public synchronized void close() {
        super.close();
        synchronized (UrlEnterDbHelper.class) {
            // The identity check stops an older helper that has already been replaced from
            // clearing the newer instance when it is closed late.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
