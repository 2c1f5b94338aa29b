/*
 * Stores hot search words, each a single text value, keyed by an integer "_id" that SQLite
 * assigns, through greenDAO's AbstractDao. createTable and dropTable serve the open helper. The
 * base class calls bindValues, readKey, readEntity and updateKeyAfterInsert on insert, update and
 * query. All of them share one layout: Properties ordinal n is cursor column offset+n and
 * statement parameter n+1, so adding a column means changing every one of them together.
 */
package com.veltetor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetor.module.novel.model.db.NovelsSearchHotWordEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOVELS_SEARCH_HOT_WORD_ENTITY".
 */
public class NovelsSearchHotWordEntityDao extends AbstractDao<NovelsSearchHotWordEntity, Long> {

    public static final String TABLENAME = "NOVELS_SEARCH_HOT_WORD_ENTITY";

    /**
     * Properties of entity NovelsSearchHotWordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HotWord = new Property(1, String.class, "hotWord", false, "HOT_WORD");
    }

    public NovelsSearchHotWordEntityDao(DaoConfig config) {
        super(config);
    }

    public NovelsSearchHotWordEntityDao(DaoConfig config, BrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There are only two columns, and the word has no UNIQUE rule, so the same word can be
        // stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"NOVELS_SEARCH_HOT_WORD_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOT_WORD\" TEXT);"); // 1: hotWord
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOVELS_SEARCH_HOT_WORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NovelsSearchHotWordEntity entity) {
        // Cleared first so that a null hotWord is written as NULL, not as a value left over from
        // an earlier bind on the same statement.
        stmt.clearBindings();

        Long idValue = entity.id;
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }

        String hotWordValue = entity.hotWord;
        if (hotWordValue != null) {
            stmt.bindString(2, hotWordValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NovelsSearchHotWordEntity entity) {
        // Mirrors the DatabaseStatement overload above, parameter for parameter.
        stmt.clearBindings();

        Long idValue = entity.id;
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }

        String hotWordValue = entity.hotWord;
        if (hotWordValue != null) {
            stmt.bindString(2, hotWordValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NovelsSearchHotWordEntity readEntity(Cursor cursor, int offset) {
        NovelsSearchHotWordEntity entity = new NovelsSearchHotWordEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NovelsSearchHotWordEntity entity, int offset) {
        // Offsets 0 and 1 are the id and the word; for a query whose columns start at 0, these are
        // cursor columns 0 and 1.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.hotWord = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected final Long updateKeyAfterInsert(NovelsSearchHotWordEntity entity, long rowId) {
        // After an insert, the generated row id is stored in the entity and returned, so hasKey
        // then reports true for that entity.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NovelsSearchHotWordEntity entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NovelsSearchHotWordEntity entity) {
        // A newly built entity has a null id until it is inserted.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
