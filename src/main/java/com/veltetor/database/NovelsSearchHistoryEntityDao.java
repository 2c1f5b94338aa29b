/*
 * Stores search history rows, each a history text plus a text date, in a table whose integer "_id"
 * key SQLite assigns, through greenDAO's AbstractDao. The open helper calls createTable and
 * dropTable. The base class then calls bindValues to fill insert and update statements, readEntity
 * to build objects from cursor rows, and updateKeyAfterInsert to copy the assigned row id back
 * into the entity. Every method uses the same layout: Properties ordinal n is cursor column
 * offset+n and statement parameter n+1.
 */
package com.veltetor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetor.module.novel.model.db.NovelsSearchHistoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOVELS_SEARCH_HISTORY_ENTITY".
 */
public class NovelsSearchHistoryEntityDao extends AbstractDao<NovelsSearchHistoryEntity, Long> {

    public static final String TABLENAME = "NOVELS_SEARCH_HISTORY_ENTITY";

    /**
     * Properties of entity NovelsSearchHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property History = new Property(1, String.class, "history", false, "HISTORY");
        /**
         * The date is kept as TEXT, so any ordering by this column compares strings, not times.
         */
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
    }

    public NovelsSearchHistoryEntityDao(DaoConfig config) {
        super(config);
    }

    public NovelsSearchHistoryEntityDao(DaoConfig config, BrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOVELS_SEARCH_HISTORY_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HISTORY\" TEXT ," + // 1: history
                "\"DATE\" TEXT);"); // 2: date
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOVELS_SEARCH_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NovelsSearchHistoryEntity entity) {
        // clearBindings resets all three parameters to NULL. A null history or date is then stored
        // as NULL, not as whatever the reused statement held from the last row.
        stmt.clearBindings();

        Long idValue = entity.id;
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }

        String historyValue = entity.history;
        if (historyValue != null) {
            stmt.bindString(2, historyValue);
        }

        String dateValue = entity.date;
        if (dateValue != null) {
            stmt.bindString(3, dateValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NovelsSearchHistoryEntity entity) {
        stmt.clearBindings();

        Long idValue = entity.id;
        // A null id leaves parameter 1 NULL, and SQLite assigns the next row id.
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }

        String historyValue = entity.history;
        if (historyValue != null) {
            stmt.bindString(2, historyValue);
        }

        String dateValue = entity.date;
        if (dateValue != null) {
            stmt.bindString(3, dateValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key, at the start of this entity's columns, without building the whole
        // object.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NovelsSearchHistoryEntity readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity and hands it to the three-argument overload, so both read paths
        // share one column mapping.
        NovelsSearchHistoryEntity entity = new NovelsSearchHistoryEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NovelsSearchHistoryEntity entity, int offset) {
        // Each column may be NULL, and the isNull check keeps such values as Java null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.history = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.date = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(NovelsSearchHistoryEntity entity, long rowId) {
        // If the insert returned row id 7, entity.id becomes 7 and the same value is returned as
        // the key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NovelsSearchHistoryEntity entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NovelsSearchHistoryEntity entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
