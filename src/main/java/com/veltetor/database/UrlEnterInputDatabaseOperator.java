/*
 * Stores entered URLs in the SQLite table UrlEnter_InputRecord and reads them back. createTables
 * builds the table and a unique index on Url, so insertValues, which uses replace, keeps one row
 * per URL. The write, delete and count methods are synchronized, take a writable database from the
 * shared UrlEnterDbHelper, and close it when done. The two query methods return an open cursor
 * that the caller must close. After close2 the helper reference is gone, so the instance can no
 * longer reach the database.
 */
package com.veltetor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class UrlEnterInputDatabaseOperator {

    /**
     * Field values pass unchanged to insertValues; a null field leaves that column out of the row.
     */
    public static class InputRecord{
        public String date;
        public String title;
        public String url;
        public String typeId;
    }
    
    private UrlEnterDbHelper dbHelper = null;
    
    public UrlEnterInputDatabaseOperator(Context cx){
        dbHelper = UrlEnterDbHelper.getInstance(cx);
    }
    
    public static void createTables(SQLiteDatabase db) {
        createSchema(db);
    }
    
    private static void createSchema(SQLiteDatabase db){
        // A second run skips the table through IF NOT EXISTS, but the index statement throws; the
        // catch logs it and the existing schema stays.
        try{
            // Date falls back to CURRENT_TIMESTAMP whenever an insert omits it, which happens when
            // insertValues gets a null date.
            db.execSQL("CREATE TABLE IF NOT EXISTS UrlEnter_InputRecord(_id INTEGER PRIMARY KEY AUTOINCREMENT,Title TEXT, Url TEXT, Date DATETIME DEFAULT CURRENT_TIMESTAMP, typeId TEXT);");
            // With this index, REPLACE deletes any existing row with the same Url and inserts a
            // new one, which gets a new _id.
            db.execSQL("CREATE UNIQUE INDEX unique_index_url ON UrlEnter_InputRecord (Url)");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public synchronized UrlEnterDbHelper getDbHelper(){
        return dbHelper;
    }

    public void close2() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Returns the new row id, -1 if the database was not open or replace failed, and 0 if one of
     * the caught exceptions occurred. Calling it twice with the same url leaves a single row
     * holding the second call's values.
     */
    public synchronized long insertValues(String date, String title, String url, String typeId) {
        SQLiteDatabase db = null;
        long result = -1;
        ContentValues values = new ContentValues();
        if (title != null) {
            values.put("Title", title);
        }
        if (url != null) {
            values.put("Url", url);
        }
        if (typeId != null) {
            values.put("typeId", typeId);
        }
        if (date != null) {
            values.put("Date", date);
        }
        try {
            db = getDbHelper().getWritableDatabase();
            if (db != null && db.isOpen()) {
                db.beginTransaction();
                result = db.replace("UrlEnter_InputRecord", null, values);
                db.setTransactionSuccessful();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = 0;
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            result = 0;
        } finally {
            if (db != null) {
                try {
                    // endTransaction commits only if setTransactionSuccessful ran and otherwise
                    // rolls back; closing afterwards means every call reopens the database.
                    db.endTransaction();
                    if (db.isOpen()) {
                        db.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * A null record returns -1 without touching the database.
     */
    public long insertRecord(InputRecord inputInfo) {
        long result = -1;
        if (inputInfo != null) {
            result = insertValues(inputInfo.date, inputInfo.title, inputInfo.url, inputInfo.typeId);
        }
        return result;
    }

    /**
     * Uses the given database if it is open and otherwise opens one from the helper; it returns up
     * to 20 rows, latest Date first, or null if the query throws.
     */
    public Cursor queryRecent(SQLiteDatabase db) {
        Cursor result = null;
        if (db == null || !db.isOpen()) {
            db = getDbHelper().getWritableDatabase();
        }
        try {
            String selectQuery = "select * from UrlEnter_InputRecord order by Date desc limit 20";
            result = db.rawQuery(selectQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public Cursor queryTyped(SQLiteDatabase db) {
        Cursor result = null;
        if (db == null || !db.isOpen()) {
            db = getDbHelper().getWritableDatabase();
        }
        try {
            // Only rows whose typeId is 0 are returned, at most 30, latest Date first.
            String selectQuery = "select * from UrlEnter_InputRecord where typeId=0 order by Date desc limit 30";
            result = db.rawQuery(selectQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the number of rows deleted, or 0 after a SQLException; a null where clause matches
     * every row.
     */
    public synchronized int deleteAll() {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        int result = 0;
        try {
            db.beginTransaction();
            result = db.delete("UrlEnter_InputRecord", null, null);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = 0;
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        return result;
    }

    public synchronized int  deleteAllRows() {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        int ok = 0;
        try {
            db.beginTransaction();
            ok = db.delete("UrlEnter_InputRecord", "", null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            ok = 0;
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        return ok;
    }
    
    /**
     * delLines is an int, so only a number reaches the SQL. Example: with 25 rows and delLines 5,
     * the five earliest-dated rows are deleted, which leaves 20, the most queryRecent returns.
     */
    public synchronized void trimRecords(int delLines) {
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            db.execSQL("delete from UrlEnter_InputRecord where _id in (select _id from UrlEnter_InputRecord order by Date limit "
                    + delLines + ")");
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Returns 0 or 1 because _id is the primary key; any exception yields 0 without logging.
     */
    public synchronized int deleteById(String id) {
        String whereClause = "_id == ?";
        int r = 0;
        SQLiteDatabase db = null;
        try {
            db = getDbHelper().getWritableDatabase();
            db.beginTransaction();
            r = db.delete("UrlEnter_InputRecord", whereClause, new String[] { id });
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            r = 0;
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        return r;
    }

    /**
     * Counts rows by querying only the Url column and reading the cursor's row count.
     */
    public synchronized int countRecords() {
        int countResult = 0;
        int resultTotal = 0;
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            if (db != null && db.isOpen()) {
                try {
                    String[] project = { "Url" };
                    Cursor c = db.query("UrlEnter_InputRecord", project, null, null, null, null, null);
                    if (c != null) {
                        resultTotal = c.getCount();
                        countResult = resultTotal;
                        c.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The database is closed whether or not the query succeeded.
                    db.close();
                }
                    
            }
        } catch (Exception e) {
            countResult = 0;
            e.printStackTrace();
        } finally {
            // any failure still yields the count gathered so far
            countResult = resultTotal;
            return countResult;
        }
    }
    
}
