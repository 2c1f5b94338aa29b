package com.veltetor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.downloadprovider.downloads.DownloadConstants;
import com.veltetor.downloadprovider.downloads.Downloads;

import java.util.ArrayList;
import java.util.List;

/**
 * The download table behind {@link com.veltetor.downloadprovider.downloads.DownloadManager} and
 * DownloadService: one row per download, columns named as in {@link DownloadConstants}. Rows are
 * read into and written from {@link Downloads} objects; the request headers are kept in one text
 * column, one "name=value" per line.
 */
public class DownloadDatabase {

    private static final String TAG = "DownloadDatabase";
    private static final String DB_NAME = "downloads.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE = "downloads";

    private volatile static DownloadDatabase instance;

    private final Context context;
    private final DownloadOpenHelper helper;

    private DownloadDatabase(Context context) {
        this.context = context;
        helper = new DownloadOpenHelper(context);
    }

    public static DownloadDatabase getInstance() {
        Context app = CompatBrowser.getApplication();
        if (instance == null || instance.context != app) {
            synchronized (DownloadDatabase.class) {
                if (instance == null || instance.context != app) {
                    instance = new DownloadDatabase(app);
                }
            }
        }
        return instance;
    }

    private static class DownloadOpenHelper extends SQLiteOpenHelper {
        DownloadOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + DownloadConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DownloadConstants.COLUMN_URI + " TEXT, "
                    + DownloadConstants.COLUMN_DATA + " TEXT, "
                    + DownloadConstants.COLUMN_MIMETYPE + " TEXT, "
                    + DownloadConstants.COLUMN_DESTINATION + " INTEGER, "
                    + DownloadConstants.COLUMN_VISIBILITY + " INTEGER, "
                    + DownloadConstants.COLUMN_CONTROL + " INTEGER, "
                    + DownloadConstants.COLUMN_STATUS + " INTEGER, "
                    + DownloadConstants.COLUMN_NUM_FAILED + " INTEGER, "
                    + DownloadConstants.COLUMN_METHOD + " INTEGER, "
                    + DownloadConstants.COLUMN_LAST_MODIFIED + " INTEGER, "
                    + DownloadConstants.COLUMN_COOKIE_DATA + " TEXT, "
                    + DownloadConstants.COLUMN_USER_AGENT + " TEXT, "
                    + DownloadConstants.COLUMN_REFERER + " TEXT, "
                    + DownloadConstants.COLUMN_TOTAL_BYTES + " INTEGER, "
                    + DownloadConstants.COLUMN_CURRENT_BYTES + " INTEGER, "
                    + DownloadConstants.COLUMN_ETAG + " TEXT, "
                    + DownloadConstants.COLUMN_DELETED + " INTEGER, "
                    + DownloadConstants.COLUMN_TITLE + " TEXT, "
                    + DownloadConstants.COLUMN_DESCRIPTION + " TEXT, "
                    + DownloadConstants.COLUMN_FLAG + " INTEGER, "
                    + DownloadConstants.COLUMN_HEADER_VALUE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static ContentValues toValues(Downloads d) {
        ContentValues v = new ContentValues();
        v.put(DownloadConstants.COLUMN_URI, d.uri);
        v.put(DownloadConstants.COLUMN_DATA, d._data);
        v.put(DownloadConstants.COLUMN_MIMETYPE, d.mimetype);
        v.put(DownloadConstants.COLUMN_DESTINATION, d.destination);
        v.put(DownloadConstants.COLUMN_VISIBILITY, d.visibility);
        v.put(DownloadConstants.COLUMN_CONTROL, d.control);
        v.put(DownloadConstants.COLUMN_STATUS, d.status);
        v.put(DownloadConstants.COLUMN_NUM_FAILED, d.numfailed);
        v.put(DownloadConstants.COLUMN_METHOD, d.method);
        v.put(DownloadConstants.COLUMN_LAST_MODIFIED, d.lastmod);
        v.put(DownloadConstants.COLUMN_COOKIE_DATA, d.cookiedata);
        v.put(DownloadConstants.COLUMN_USER_AGENT, d.useragent);
        v.put(DownloadConstants.COLUMN_REFERER, d.referer);
        v.put(DownloadConstants.COLUMN_TOTAL_BYTES, d.total_bytes);
        v.put(DownloadConstants.COLUMN_CURRENT_BYTES, d.current_bytes);
        v.put(DownloadConstants.COLUMN_ETAG, d.etag);
        v.put(DownloadConstants.COLUMN_DELETED, d.deleted);
        v.put(DownloadConstants.COLUMN_TITLE, d.title);
        v.put(DownloadConstants.COLUMN_DESCRIPTION, d.description);
        v.put(DownloadConstants.COLUMN_FLAG, d.flag);
        v.put(DownloadConstants.COLUMN_HEADER_VALUE,
                d.header_value == null ? "" : TextUtils.join("\n", d.header_value));
        return v;
    }

    private static Downloads fromCursor(Cursor c) {
        Downloads d = new Downloads();
        d._id = c.getLong(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_ID));
        d.uri = c.getString(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_URI));
        d._data = c.getString(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_DATA));
        d.mimetype = c.getString(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_MIMETYPE));
        d.destination = c.getInt(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_DESTINATION));
        d.visibility = c.getInt(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_VISIBILITY));
        d.control = c.getInt(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_CONTROL));
        d.status = c.getInt(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_STATUS));
        d.numfailed = c.getInt(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_NUM_FAILED));
        d.method = c.getInt(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_METHOD));
        d.lastmod = c.getLong(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_LAST_MODIFIED));
        d.cookiedata = c.getString(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_COOKIE_DATA));
        d.useragent = c.getString(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_USER_AGENT));
        d.referer = c.getString(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_REFERER));
        d.total_bytes = c.getLong(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_TOTAL_BYTES));
        d.current_bytes = c.getLong(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_CURRENT_BYTES));
        d.etag = c.getString(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_ETAG));
        d.deleted = c.getInt(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_DELETED));
        d.title = c.getString(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_TITLE));
        d.description = c.getString(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_DESCRIPTION));
        d.flag = c.getInt(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_FLAG));
        String headers = c.getString(c.getColumnIndexOrThrow(DownloadConstants.COLUMN_HEADER_VALUE));
        d.header_value = new ArrayList<String>();
        if (!TextUtils.isEmpty(headers)) {
            for (String h : headers.split("\n")) {
                d.header_value.add(h);
            }
        }
        return d;
    }

    private synchronized List<Downloads> query(String selection, String[] args, String orderBy, String limit) {
        List<Downloads> list = new ArrayList<Downloads>();
        Cursor c = null;
        try {
            c = helper.getReadableDatabase().query(TABLE, null, selection, args, null, null, orderBy, limit);
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "query error " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private Downloads queryOne(String selection, String... args) {
        List<Downloads> list = query(selection, args, DownloadConstants.COLUMN_ID + " DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Inserts the row and returns its new _id, also stored in downloads._id; -1 when it fails.
     */
    public synchronized long insert(Downloads downloads) {
        if (downloads == null) {
            return -1;
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, toValues(downloads));
        if (id >= 0) {
            downloads._id = id;
        }
        return id;
    }

    public Downloads getDownload(long id) {
        return queryOne(DownloadConstants.COLUMN_ID + "=?", String.valueOf(id));
    }

    public Downloads queryById(long id) {
        return getDownload(id);
    }

    public Downloads queryDownload(long id) {
        return getDownload(id);
    }

    /**
     * The newest row whose download uri equals the given one, or null.
     */
    public Downloads queryByUri(String uri) {
        if (uri == null) {
            return null;
        }
        return queryOne(DownloadConstants.COLUMN_URI + "=?", uri);
    }

    /**
     * The newest row downloading from this url, or null.
     */
    public Downloads queryByUrl(String url) {
        return queryByUri(url);
    }

    /**
     * Writes every column of the row with this _id; returns the number of rows changed.
     */
    public synchronized int updateDownload(Downloads downloads) {
        if (downloads == null) {
            return 0;
        }
        return helper.getWritableDatabase().update(TABLE, toValues(downloads),
                DownloadConstants.COLUMN_ID + "=?", new String[]{String.valueOf(downloads._id)});
    }

    public int update(Downloads downloads) {
        return updateDownload(downloads);
    }

    public synchronized int updateStatus(long id, int status) {
        ContentValues v = new ContentValues();
        v.put(DownloadConstants.COLUMN_STATUS, status);
        return helper.getWritableDatabase().update(TABLE, v,
                DownloadConstants.COLUMN_ID + "=?", new String[]{String.valueOf(id)});
    }

    public synchronized int deleteDownload(long id) {
        return helper.getWritableDatabase().delete(TABLE, DownloadConstants.COLUMN_ID + "=?",
                new String[]{String.valueOf(id)});
    }

    public synchronized int deleteDownloads(long... ids) {
        if (ids == null) {
            return 0;
        }
        int count = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (long id : ids) {
                count += db.delete(TABLE, DownloadConstants.COLUMN_ID + "=?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Every row, oldest first, deleted-marked ones included.
     */
    public List<Downloads> getAllDownloads() {
        return query(null, null, DownloadConstants.COLUMN_ID + " ASC", null);
    }

    /**
     * Rows still waiting to run or running (status pending, queued or downloading) and not marked
     * deleted; paused, finished and failed rows are not pending.
     */
    public List<Downloads> getPendingDownloads() {
        return query(DownloadConstants.COLUMN_STATUS + " IN (?,?,?) AND " + DownloadConstants.COLUMN_DELETED + "<>?",
                new String[]{String.valueOf(DownloadConstants.STATUS_PENDING), String.valueOf(DownloadConstants.STATUS_QUEUED),
                        String.valueOf(DownloadConstants.STATUS_DOWNLOADING), "1"}, DownloadConstants.COLUMN_ID + " ASC", null);
    }

    /**
     * Deletes the given number of oldest rows.
     */
    public synchronized void trimTo(int count) {
        if (count <= 0) {
            return;
        }
        helper.getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE " + DownloadConstants.COLUMN_ID
                + " IN (SELECT " + DownloadConstants.COLUMN_ID + " FROM " + TABLE + " ORDER BY "
                + DownloadConstants.COLUMN_ID + " ASC LIMIT ?)", new String[]{String.valueOf(count)});
    }
}
