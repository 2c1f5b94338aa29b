/*
 * Maps NovelHomeDataEntity objects to rows of a three-column SQLite table, through greenDAO's
 * AbstractDao; SQLite assigns the integer key on insert. The open helper calls the static
 * createTable and dropTable. After that the base class drives the rest: bindValues fills insert
 * and update statements, readKey and readEntity turn cursor rows back into objects, and
 * updateKeyAfterInsert copies the new row id into the entity. All of these use the same column
 * positions: property ordinal n is cursor column offset+n and statement parameter n+1.
 */
package com.veltetor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetor.module.novel.model.db.NovelHomeDataEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOVEL_HOME_DATA_ENTITY".
 */
public class NovelHomeDataEntityDao extends AbstractDao<NovelHomeDataEntity, Long> {

    public static final String TABLENAME = "NOVEL_HOME_DATA_ENTITY";

    /**
     * Properties of entity NovelHomeDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the primary key and maps to the "_id" column; a null id lets SQLite choose the
         * value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    public NovelHomeDataEntityDao(DaoConfig config) {
        super(config);
    }

    public NovelHomeDataEntityDao(DaoConfig config, BrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true an existing table is left as it is, so running this again on the
        // same file does not fail.
        db.execSQL("CREATE TABLE " + constraint + "\"NOVEL_HOME_DATA_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" TEXT ," + // 1: type
                "\"DATA\" TEXT);"); // 2: data
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOVEL_HOME_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NovelHomeDataEntity entity) {
        // A prepared statement can be reused for many rows, so it is cleared first. Otherwise a
        // field left unbound below would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        Long idValue = entity.id;
        // A null id stays NULL, which makes SQLite pick the next row id on insert.
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }

        String typeValue = entity.type;
        if (typeValue != null) {
            stmt.bindString(2, typeValue);
        }

        String dataValue = entity.data;
        if (dataValue != null) {
            stmt.bindString(3, dataValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NovelHomeDataEntity entity) {
        stmt.clearBindings();

        Long idValue = entity.id;
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }

        String typeValue = entity.type;
        if (typeValue != null) {
            stmt.bindString(2, typeValue);
        }

        String dataValue = entity.data;
        if (dataValue != null) {
            stmt.bindString(3, dataValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NovelHomeDataEntity readEntity(Cursor cursor, int offset) {
        NovelHomeDataEntity entity = new NovelHomeDataEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NovelHomeDataEntity entity, int offset) {
        // Every column is nullable, so each one is checked with isNull first; null fields then
        // stay null rather than turning into 0 or an empty value.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.type = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.data = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(NovelHomeDataEntity entity, long rowId) {
        // After an insert with a null id, the id SQLite chose (for example 42) is written back, so
        // later updates and deletes of this object hit that row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NovelHomeDataEntity entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NovelHomeDataEntity entity) {
        // Unlike getKey, this method needs a non-null entity.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
