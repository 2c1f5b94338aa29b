/*
 * Keeps a single SQLite table of entered addresses (title, Url, type, tag and timestamp), with at
 * most one row per Url, and turns its rows into HistoryItem lists and SuggestionItem matches. The
 * process-wide instance is built lazily from the application context and owns one
 * InputRecordOpenHelper. Each public operation is synchronized on that instance, opens the
 * database through the helper, and closes it before returning, so no connection is held between
 * calls. Writes use replace, so storing an existing Url swaps its row for the new one. Failures
 * are printed and turned into 0, -1 or an empty list instead of being thrown.
 */
package com.veltetor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.search.suggest.model.HistoryItem;
import com.veltetor.search.suggest.model.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

public class UrlEnterInputDatabase {

    /**
     * Created once in the private constructor; every query and write in this class opens its
     * database through this helper.
     */
    private InputRecordOpenHelper helper;

    private volatile static UrlEnterInputDatabase instance; // 用本对象的静态方法来获取单例操作类。

    private UrlEnterInputDatabase(Context context) { // 构造方法，私有。
        helper = new InputRecordOpenHelper(context);
    }

    /**
     * Double-checked locking: the volatile field lets a caller skip the lock once the instance is
     * published, and the second null check inside the lock stops two threads from each building
     * one.
     */
    public static UrlEnterInputDatabase getInstance() {// 单例方法，返回单例对象。
        if (instance == null) {
            synchronized (UrlEnterInputDatabase.class) {
                if (instance == null)
                    instance = new UrlEnterInputDatabase(CompatBrowser.getApplication());
            }
        }
        return instance;
    }

    public InputRecordOpenHelper getHelper() {
        return helper;
    }

    public static final String TABLE_NAME = "UrlEnter_InputRecord"; // 表名

    public static final String COLUMN_ID = "_id"; // 记录索引

    public static final String COLUMN_TITLE = "Title"; // 修改记录名字，表格列名-网页名称

    public static final String COLUMN_URL = "Url"; // 修改记录链接，表格列名-网站链接

    public static final String COLUMN_DATE = "Date"; // 创建(修改)记录日期，表格列名-
    // 修改数据的日期

    public static final String COLUMN_TYPE_ID = "typeId"; // ，表格列名--类型
    public static final String COLUMN_TAG = "tag"; // ，标签头

    /**
     * Runs at first creation and again from onUpgrade for old versions. CREATE TABLE has IF NOT
     * EXISTS but the index statement does not, so on an existing table the index statement throws
     * and the catch below swallows it.
     */
    private static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_TITLE + " TEXT, "
                    + COLUMN_URL + " TEXT, "
                    + COLUMN_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP, "
                    + COLUMN_TYPE_ID + " TEXT, "
                    + COLUMN_TAG + " TEXT" // 标签头
                    + ");");
            // The unique index on Url is what makes replace in insertRecord overwrite the old row
            // for a Url instead of adding a second one; rows with a NULL Url do not clash with
            // each other under SQLite's unique rules.
            db.execSQL("CREATE UNIQUE INDEX " + "unique_index_url"
                    + " ON " + TABLE_NAME + " (" + COLUMN_URL + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCreateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Non-static inner class, so an instance exists only through an enclosing
     * UrlEnterInputDatabase, which creates it in its constructor.
     */
    public class InputRecordOpenHelper extends SQLiteOpenHelper {
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
         * oldVersion when the database is next opened.
         */
        public static final int DATABASE_VERSION = 18;
        public static final String DATABASE_NAME = "2345db_2";
        /**
         * Cache held on each helper object itself, filled by getInstance and dropped by
         * clearInstance.
         */
        private InputRecordOpenHelper instance;
        private InputRecordOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public synchronized InputRecordOpenHelper getInstance(Context context) {
            if (instance == null) {
                instance = new InputRecordOpenHelper(context.getApplicationContext());
            }

            return instance;
        }

        /**
         * 释放缓存的实例
         */
        public synchronized void clearInstance() {
            instance = null;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            UrlEnterInputDatabase.onCreateTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            if (oldVersion <= 16) { // 16及以前的版本重新执行建表
                onCreateTable(db);
            }
            // Versions up to 17 may have a table without the tag column. Upgrading from 15, for
            // example, runs both blocks: the first creates the table with tag, so this check finds
            // it and skips the ALTER.
            if (oldVersion <= 17) {
                // A zero-row query is enough to read the column names; getColumnIndex returns -1
                // when tag is absent.
                Cursor c = db.rawQuery("select * from " + TABLE_NAME + " limit 0", null);
                boolean hasTag = c.getColumnIndex(COLUMN_TAG) >= 0;
                c.close();
                if (!hasTag) {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                            + COLUMN_TAG + " TEXT");
                }
            }
        }
    }

    /**
     * Returns the same helper as getHelper, but under the instance lock.
     */
    public synchronized InputRecordOpenHelper getHelperLocked() {
        return helper;
    }

    /**
     * Returns up to 20 rows, newest Date first, or an empty list if the query or the read fails.
     * Date is stored as text, so the descending order is a string comparison of the timestamps.
     */
    public synchronized  List<HistoryItem> getInputList() {
        List<HistoryItem> result = new ArrayList<HistoryItem>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // If this open throws, the outer catch prints it and the method still returns the
            // empty list.
            db = this.getHelperLocked().getWritableDatabase();
            try {
                if (db == null || !db.isOpen()) {
                    db = this.getHelperLocked().getWritableDatabase();
                }
                cursor = db.rawQuery(
                        "select * from " + TABLE_NAME +" order by " + COLUMN_DATE + " desc" + " limit 20", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                try {
                    // The cursor is walked from the first row until it passes the last; an empty
                    // result leaves the list empty.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            HistoryItem item = new HistoryItem();
                            // _id is read as a string, so HistoryItem.id holds the number as text.
                            item.id = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_ID));
                            item.title = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_TITLE));
                            item.url = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_URL));
                            // The typeId column has TEXT affinity but is read with getInt, so a
                            // stored "3" comes back as 3.
                            item.typeId = cursor.getInt(cursor
                                    .getColumnIndex(COLUMN_TYPE_ID));
                            item.date = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_DATE));
                            item.tag = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_TAG)); // 标签头

                            result.add(item);
                            cursor.moveToNext();
                        }
                    }
                } finally {
                    // The cursor is closed here even if reading a column throws, before the
                    // database itself is closed below.
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
                db = null;
            }
        }
        LogUtil.log("UrlEnterInputDatabaseOperator","getInputList : " + result.size());
        return result;
    }
    /**
     * Same mapping as getInputList, but limited to rows whose typeId equals 3 and to the 30 newest
     * by Date.
     */
    public synchronized  List<HistoryItem> getTypeThreeInputList() {
        List<HistoryItem> result = new ArrayList<HistoryItem>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getHelperLocked().getWritableDatabase();
            try {
                if (db == null || !db.isOpen()) {
                    db = this.getHelperLocked().getWritableDatabase();
                }
                try {
                    cursor = db.rawQuery("select * from " + TABLE_NAME +" where "+COLUMN_TYPE_ID+"="+3+ " order by " + COLUMN_DATE + " desc" + " limit 30", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    try {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                HistoryItem item = new HistoryItem();
                                item.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                                item.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
                                item.url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
                                item.typeId = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_ID));
                                item.date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
                                item.tag = cursor.getString(cursor.getColumnIndex(COLUMN_TAG)); // 标签头

                                result.add(item);
                                cursor.moveToNext();

                            }
                        }
                    } finally {
                        cursor.close();
                        cursor = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the query succeeded, so the database opened above is closed
                // on every path that reached it.
                if (db != null) {
                    db.close();
                    db = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * 清空查询输入记录表
     */
    public synchronized int deleteAll() {
        int deleteRow = 0;
        // Opened outside the try, so a failure to open the database reaches the caller instead of
        // being caught; only SQLException from the delete itself is caught.
        final SQLiteDatabase db = getHelperLocked().getWritableDatabase();
        try {
            db.beginTransaction();
            // A null where clause deletes every row and makes delete return the number removed; if
            // the delete fails, the transaction is ended without being marked successful and 0 is
            // returned.
            deleteRow = db.delete(TABLE_NAME, null, null);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            deleteRow = 0;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    if (db.isOpen()) {
                        db.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return deleteRow;
    }

    /**
     * Empties the table like deleteAll, but the open sits inside the try and every Exception is
     * caught, so failures always come back as 0.
     */
    public synchronized int clearAll() {
        int deleteRow = 0;
        SQLiteDatabase db = null;
        try {
            db = getHelperLocked().getWritableDatabase();
            db.beginTransaction();
            deleteRow = db.delete(TABLE_NAME, "", null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            deleteRow = 0;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    if (db.isOpen()) {
                        db.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return deleteRow;
    }

    public synchronized int deleteByUrl(String url) {
        int deleteRow = 0;
        SQLiteDatabase db = null;
        String where = COLUMN_URL + " == ?";
        try {
            db = getHelperLocked().getWritableDatabase();
            db.beginTransaction();
            // String.valueOf turns a null url into the text "null", so a null argument only
            // removes a row whose Url is literally "null". Failures return 0 without printing
            // anything.
            deleteRow = db.delete(TABLE_NAME, where, new String[]{String.valueOf(url)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            deleteRow = 0;
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        return deleteRow;
    }

    public synchronized int deleteById(String id) {
        int deleteRow = 0;
        SQLiteDatabase db = null;
        String where = COLUMN_ID + " == ?";
        try {
            db = getHelperLocked().getWritableDatabase();
            db.beginTransaction();
            // Matches _id through a bound string; SQLite's integer affinity on _id lets "5" match
            // the row with id 5.
            deleteRow = db.delete(TABLE_NAME, where, new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            deleteRow = 0;
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        return deleteRow;
    }

    /**
     * Deletes the deleteNum rows with the earliest Date, with no return value and errors only
     * printed.
     */
    public synchronized void deleteOldest(int deleteNum) {
        SQLiteDatabase db = null;
        try {
            db = getHelperLocked().getWritableDatabase();
            db.beginTransaction();
            // The inner select picks ids by ascending Date; a negative deleteNum would mean no
            // limit in SQLite and remove every row, while 0 removes none.
            db.execSQL("delete from " + TABLE_NAME+ " where " + COLUMN_ID+ " in (select "+ COLUMN_ID +" from "
                    +TABLE_NAME+ " order by "+COLUMN_DATE+" limit "+deleteNum+")");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Returns the number of rows by fetching only the Url column and taking the cursor's count;
     * any failure gives 0.
     */
    public synchronized int count() {
        int ret = 0;
        SQLiteDatabase db = null;
        try {
            db = getHelperLocked().getWritableDatabase();
            if (db != null && db.isOpen()) {
                Cursor c = null;
                try {
                    c = db.query(TABLE_NAME, new String[] { COLUMN_URL }, null,
                            null, null, null, null);
                    if (c != null) {
                        ret = c.getCount();
                        c.close();
                        c = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                db.close();
                db = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Builds the row from the given fields and stores it with replace; returns the new row id, -1
     * if the database is not open, or 0 when one of the caught exceptions occurs.
     */
    private synchronized long insertRecord(String date, String title, String url, int typeid, String tag) {
        final ContentValues values = new ContentValues();
        if (title != null) {
            values.put(COLUMN_TITLE, title);
        }
        // An empty Url falls back to the title, so a plain search word is keyed by its own text;
        // with title "cats" and no url, Url becomes "cats".
        if (!TextUtils.isEmpty(url)) {
            values.put(COLUMN_URL, url);
        } else {
            values.put(COLUMN_URL, title);
        }
        values.put(COLUMN_TYPE_ID, typeid);
        if (!TextUtils.isEmpty(tag)) {
            values.put(COLUMN_TAG, tag);
        } // 标签头

        // With no date given, the column default CURRENT_TIMESTAMP fills it in when the row is
        // written.
        if (date != null) {
            values.put(COLUMN_DATE, date);
        }
        LogUtil.log("UrlEnterInputDatabaseOperator","insert : " + values.toString());
        long ret = 0;
        SQLiteDatabase db = null;
        try {
            db = getHelperLocked().getWritableDatabase();
            if (db != null && db.isOpen()) {
                db.beginTransaction();
                // replace deletes any row with the same Url and inserts this one, so the entry
                // gets a new _id and Date rises to the top of the newest-first lists.
                ret = db.replace(TABLE_NAME, null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
            } else {
                return -1;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            ret = 0;
        } catch (NullPointerException e) {
            e.printStackTrace();
            ret = 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ret = 0;
        } finally {
            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Maps a HistoryItem onto insertRecord using its type field for the typeId column; a null item
     * gives -1 without touching the database.
     */
    public long addRecord(HistoryItem item) {
        if (item != null) {
            return insertRecord(item.date, item.title, item.url,
                    item.type, item.tag);
        }
        return -1;
    }

    /**
     * Finds rows whose Url contains word, newest first. A suggestionsCount of 0 returns at once, a
     * negative one means no limit, and 5 appends limit 5.
     */
    public synchronized List<SuggestionItem> searchByUrl(String word, int suggestionsCount) {
        List<SuggestionItem> datas = new ArrayList<>();
        if (suggestionsCount == 0) {
            return datas;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = UrlEnterInputDatabase.getInstance().getHelper().getWritableDatabase();
            String selection = " where url like ?";
            String sortOrder = " order by " + COLUMN_DATE + " desc "
                    + (suggestionsCount > 0 ? " limit " + String.valueOf(suggestionsCount) : "");
            cursor = db.rawQuery("select * from " + UrlEnterInputDatabase.TABLE_NAME + selection + sortOrder,
                    new String[]{"%" + word + "%"});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        if (cursor.isAfterLast()) {
                            break;
                        }
                        final String title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
                        final int type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_ID));
                        final String url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
                        final String mark = cursor.getString(cursor.getColumnIndex(COLUMN_TAG));
                        // Every row, whatever its typeId, becomes a SuggestionItem with title,
                        // Url, 3 and its tag.
                        if (type == 6) {
                            datas.add(new SuggestionItem(title, url, 3, mark));
                        } else if (type == 1 || type == 0 || type == 2) {
                            datas.add(new SuggestionItem(title, url, 3, mark));
                        } else {
                            datas.add(new SuggestionItem(title, url, 3, mark));
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return datas;
    }

    /**
     * Stores the entry's current title on the row with the same Url. Returns the number of rows
     * changed; a null item or an empty url changes nothing.
     */
    public synchronized int update(HistoryItem item) {
        if (item == null || TextUtils.isEmpty(item.url)) {
            return 0;
        }
        // Stays 0 if opening or updating throws; otherwise it holds the number of rows changed,
        // which the unique Url index limits to at most one.
        int updated = 0;
        SQLiteDatabase db = null;
        try {
            db = getHelperLocked().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_TITLE, item.title);
            // Only the title is written; Url, type, tag and Date of the matched row stay as they
            // were.
            updated = db.update(TABLE_NAME, values, COLUMN_URL + " = ?", new String[]{item.url});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return updated;
    }

    /**
     * Same as {@link #count()}.
     */
    public int getCount() {
        return count();
    }

    /**
     * Keeps the newest keep rows and deletes the older ones.
     */
    public void trimTo(int keep) {
        // Negative keep is treated as 0. With 25 rows and keep 20, excess is 5, so the 5 rows with
        // the earliest Date go; with 18 rows nothing is deleted.
        int excess = count() - Math.max(keep, 0);
        if (excess > 0) {
            deleteOldest(excess);
        }
    }

    /**
     * Stores the entry with its type (item.type) as the row's type.
     */
    public long save(HistoryItem item) {
        // Like addRecord, a null item returns -1 and anything else goes through insertRecord with
        // item.type as the typeId.
        if (item == null) {
            return -1;
        }
        return insertRecord(item.date, item.title, item.url, item.type, item.tag);
    }
}
