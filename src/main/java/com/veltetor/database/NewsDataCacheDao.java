/*
 * Keeps the latest list of each news column in its own SQLite file, news_cache.db, which
 * getInstance opens outside any DAO session. saveList turns a list into JSON and writes one row
 * per column id, reusing the old row's key. loadVideoList reads that row back and parses it into
 * VideoResBean objects, falling back to an empty list. VideoCacheLoader runs that load for the
 * video column on a loader's worker thread. The greenDAO hooks below bind and read the columns in
 * the order _id, CHANNEL_ID, DATA, SAVE_TIME, which createTable, Properties and both readEntity
 * methods must share.
 */
package com.veltetor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.content.AsyncTaskLoader;

import com.alibaba.fastjson.JSON;
import com.veltetor.module.news.customvideo.mdoel.VideoResBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "NEWS_DATA_CACHE": the last list of each news column, kept so a column shows at
 * once when it opens. One row per column id; saving replaces it.
 */
public class NewsDataCacheDao extends AbstractDao<NewsDataCache, Long> {

    public static final String TABLENAME = "NEWS_DATA_CACHE";

    /** Column id of the video list's cache. */
    public static final String VIDEO_CHANNEL_ID = "360kan";

    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ChannelId = new Property(1, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        public final static Property SaveTime = new Property(3, long.class, "saveTime", false, "SAVE_TIME");
    }

    /**
     * Shared by every caller in the process; getInstance sets it once and nothing clears it.
     */
    private static NewsDataCacheDao sInstance;

    public NewsDataCacheDao(DaoConfig config) {
        super(config);
    }

    public NewsDataCacheDao(DaoConfig config, BrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** The DAO on the app's news cache database, created on first use. */
    public static synchronized NewsDataCacheDao getInstance(Context context) {
        // The method is synchronized on the class, so two threads calling at once still open the
        // database only once.
        if (sInstance == null) {
            // The application context keeps the helper from holding on to an activity. With
            // version 1 and an empty onUpgrade, an existing file keeps the schema it was created
            // with.
            SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), "news_cache.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // onCreate runs only when the file has no schema yet, so the plain CREATE
                    // TABLE cannot meet an existing table.
                    createTable(new StandardDatabase(db), false);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            // getWritableDatabase opens the file on the calling thread, creating it on first run,
            // so the first getInstance call does disk work.
            Database db = new StandardDatabase(helper.getWritableDatabase());
            // DaoConfig takes its column list from the Properties class of NewsDataCacheDao; no
            // session is involved, so only the one-argument constructor is used here.
            sInstance = new NewsDataCacheDao(new DaoConfig(db, NewsDataCacheDao.class));
        }
        return sInstance;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CHANNEL_ID is UNIQUE, so the table holds at most one row per column id; an INSERT OR
        // REPLACE with the same column id and another _id would delete the old row.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_DATA_CACHE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"CHANNEL_ID\" TEXT UNIQUE ," + // 1: channelId
                "\"DATA\" TEXT," + // 2: data
                "\"SAVE_TIME\" INTEGER NOT NULL );"); // 3: saveTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_DATA_CACHE\"";
        db.execSQL(sql);
    }

    /** Saves the list of a column, replacing the one saved before. */
    public void saveList(String channelId, List<?> list) {
        // unique() returns null when no row matches, and the UNIQUE constraint keeps it from ever
        // matching more than one.
        NewsDataCache old = queryBuilder().where(Properties.ChannelId.eq(channelId)).unique();
        // Reusing the old _id makes insertOrReplace overwrite that same row and keep its key; for
        // a new column the null id lets SQLite assign one. For example, saving a column twice
        // leaves one row whose DATA and SAVE_TIME come from the second call.
        NewsDataCache cache = new NewsDataCache(old == null ? null : old._id, channelId,
                JSON.toJSONString(list), System.currentTimeMillis());
        insertOrReplace(cache);
    }

    /** The saved video list of a column; empty when nothing was saved or it cannot be read. */
    public List<VideoResBean> loadVideoList(String channelId) {
        NewsDataCache cache = queryBuilder().where(Properties.ChannelId.eq(channelId)).unique();
        // A missing row and a NULL DATA column both give a new empty list, so callers never
        // receive null.
        if (cache == null || cache.data == null) {
            return new ArrayList<>();
        }
        try {
            // A null result and any parse exception both end in an empty list, so callers cannot
            // tell an empty cache from an unreadable one.
            List<VideoResBean> list = JSON.parseArray(cache.data, VideoResBean.class);
            return list == null ? new ArrayList<VideoResBean>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsDataCache entity) {
        // Resets all parameters to NULL, so a null channelId or data is stored as NULL; saveTime
        // is primitive and always bound.
        stmt.clearBindings();
        Long id = entity._id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String channelId = entity.channelId;
        if (channelId != null) {
            stmt.bindString(2, channelId);
        }
        String data = entity.data;
        if (data != null) {
            stmt.bindString(3, data);
        }
        stmt.bindLong(4, entity.saveTime);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsDataCache entity) {
        stmt.clearBindings();
        Long id = entity._id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String channelId = entity.channelId;
        if (channelId != null) {
            stmt.bindString(2, channelId);
        }
        String data = entity.data;
        if (data != null) {
            stmt.bindString(3, data);
        }
        stmt.bindLong(4, entity.saveTime);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NewsDataCache readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches the column order.
        return new NewsDataCache(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, NewsDataCache entity, int offset) {
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.channelId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.data = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.saveTime = cursor.getLong(offset + 3);
    }

    @Override
    protected final Long updateKeyAfterInsert(NewsDataCache entity, long rowId) {
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NewsDataCache entity) {
        return entity == null ? null : entity._id;
    }

    @Override
    public boolean hasKey(NewsDataCache entity) {
        // Expects a non-null entity, unlike getKey above.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Loads the video list's cache off the main thread. */
    public static class VideoCacheLoader extends AsyncTaskLoader<List<VideoResBean>> {

        public VideoCacheLoader(Context context) {
            super(context);
        }

        @Override
        public List<VideoResBean> loadInBackground() {
            // Runs on the loader's worker thread, so when this is the first call it also opens,
            // and may create, the database file there.
            return getInstance(getContext()).loadVideoList(VIDEO_CHANNEL_ID);
        }
    }
}
