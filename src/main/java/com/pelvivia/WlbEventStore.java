/*
 * Keeps events waiting for upload in one SQLite table, one row per JSON text, behind a single
 * process-wide helper. Events are added with insert and read as a batch with queryOldest; after
 * the batch is sent, deleteUpTo with the largest id in it removes that batch. Ids only grow and
 * batches are read in ascending id order, so rows inserted while a batch is in flight get higher
 * ids and survive the delete.
 */
package com.pelvivia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上报事件的本地队列，每条事件保存一段 JSON 文本，上报成功后按 id 删除
 */
class WlbEventStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "wlb_statistic.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "wlb_events";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_CREATED = "created";

    /**
     * All callers share this one object, and its synchronized methods make database access from
     * different threads run one at a time.
     */
    private static WlbEventStore instance;

    static class Row {
        final long id;
        final String content;

        Row(long id, String content) {
            this.id = id;
            this.content = content;
        }
    }

    private WlbEventStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    static synchronized WlbEventStore getInstance(Context context) {
        if (instance == null) {
            // The helper keeps the application context, so it does not hold on to an activity.
            instance = new WlbEventStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids from being reused after deletes, and deleteUpTo relies on that.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CONTENT + " TEXT NOT NULL, "
                + COLUMN_CREATED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so events still queued at that point are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    synchronized long insert(String content) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT, content);
        values.put(COLUMN_CREATED, System.currentTimeMillis());
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 最早的 limit 条事件
     */
    synchronized List<Row> queryOldest(int limit) {
        List<Row> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_ID, COLUMN_CONTENT},
                null, null, null, null, COLUMN_ID + " ASC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                rows.add(new Row(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * 删除 id 不大于 maxId 的事件（上报的是按 id 升序取出的一批）
     */
    synchronized int deleteUpTo(long maxId) {
        // Returns the number of rows removed. A maxId smaller than every stored id removes
        // nothing.
        return getWritableDatabase().delete(TABLE, COLUMN_ID + " <= ?", new String[]{String.valueOf(maxId)});
    }
}
