/*
 * Maps HotWordsEntity objects to rows of HOT_WORDS_ENTITY and back for greenDAO's AbstractDao,
 * which calls these hooks on every insert, load, refresh and key lookup. Writing goes through
 * bindValues, which fills the 17 parameters of an insert statement in Properties order. Reading
 * goes through readEntity, which pulls the same 17 columns from a cursor starting at a given
 * offset. The key is the nullable _id field, which stays null until a row is inserted;
 * updateKeyAfterInsert then copies SQLite's row id into it. Properties, createTable, both
 * bindValues methods and readEntity share one column order, so a new column has to go into all of
 * them together.
 */
package com.veltetor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetor.homepages.hotwords.db.HotWordsEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOT_WORDS_ENTITY". The table itself (with its display trigger) is created by
 * HotWordsOpenHelper; createTable here builds the same columns for a session's own schema.
 */
public class HotWordsEntityDao extends AbstractDao<HotWordsEntity, Long> {

    public static final String TABLENAME = "HOT_WORDS_ENTITY";

    /**
     * Properties of entity HotWordsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the column's position in a cursor row and its bind index minus one,
         * so _id is read at offset+0 and bound as parameter 1. The true flag marks it as the
         * primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property JumpUrl = new Property(2, String.class, "jumpUrl", false, "JUMP_URL");
        /**
         * The int properties map to NOT NULL columns and to primitive fields, so they are bound
         * and read with no null check; only the String properties can be null.
         */
        public final static Property Icon = new Property(3, int.class, "icon", false, "ICON");
        public final static Property IsStatistics = new Property(4, int.class, "isStatistics", false, "IS_STATISTICS");
        public final static Property JumpType = new Property(5, int.class, "jumpType", false, "JUMP_TYPE");
        public final static Property JumpChannel = new Property(6, String.class, "jumpChannel", false, "JUMP_CHANNEL");
        public final static Property JumpToast = new Property(7, String.class, "jumpToast", false, "JUMP_TOAST");
        public final static Property JumpBackupUrl = new Property(8, String.class, "jumpBackupUrl", false, "JUMP_BACKUP_URL");
        public final static Property JumpTitle = new Property(9, String.class, "jumpTitle", false, "JUMP_TITLE");
        public final static Property LoginStatus = new Property(10, int.class, "loginStatus", false, "LOGIN_STATUS");
        public final static Property Display = new Property(11, int.class, "display", false, "DISPLAY");
        public final static Property Search = new Property(12, int.class, "search", false, "SEARCH");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        public final static Property Color = new Property(14, String.class, "color", false, "COLOR");
        public final static Property PreIconUrl = new Property(15, String.class, "preIconUrl", false, "PRE_ICON_URL");
        public final static Property IconUrls = new Property(16, String.class, "iconUrls", false, "ICON_URLS");
    }

    public HotWordsEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used when the DAO belongs to a BrowserDaoSession; the one-argument constructor above leaves
     * it outside any session.
     */
    public HotWordsEntityDao(DaoConfig config, BrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a database that already has the
        // table; with false it fails there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOT_WORDS_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"TITLE\" TEXT," + // 1: title
                "\"JUMP_URL\" TEXT," + // 2: jumpUrl
                "\"ICON\" INTEGER NOT NULL ," + // 3: icon
                "\"IS_STATISTICS\" INTEGER NOT NULL ," + // 4: isStatistics
                "\"JUMP_TYPE\" INTEGER NOT NULL ," + // 5: jumpType
                "\"JUMP_CHANNEL\" TEXT," + // 6: jumpChannel
                "\"JUMP_TOAST\" TEXT," + // 7: jumpToast
                "\"JUMP_BACKUP_URL\" TEXT," + // 8: jumpBackupUrl
                "\"JUMP_TITLE\" TEXT," + // 9: jumpTitle
                "\"LOGIN_STATUS\" INTEGER NOT NULL ," + // 10: loginStatus
                "\"DISPLAY\" INTEGER NOT NULL ," + // 11: display
                "\"SEARCH\" INTEGER NOT NULL ," + // 12: search
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"COLOR\" TEXT," + // 14: color
                "\"PRE_ICON_URL\" TEXT," + // 15: preIconUrl
                "\"ICON_URLS\" TEXT);");  // 16: iconUrls
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOT_WORDS_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HotWordsEntity entity) {
        // Clearing first resets every parameter to NULL, so each null field skipped below is
        // stored as NULL rather than keeping a value bound for a previous entity when the
        // statement is reused.
        stmt.clearBindings();

        Long id = entity._id;
        // A null id leaves parameter 1 NULL, and SQLite then assigns the next AUTOINCREMENT row
        // id; a set id targets that exact row.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }

        String jumpUrl = entity.jumpUrl;
        if (jumpUrl != null) {
            stmt.bindString(3, jumpUrl);
        }
        // Primitive fields have no null state, so they are always bound; an entity whose icon was
        // never set stores 0.
        stmt.bindLong(4, entity.icon);
        stmt.bindLong(5, entity.isStatistics);
        stmt.bindLong(6, entity.jumpType);

        String jumpChannel = entity.jumpChannel;
        if (jumpChannel != null) {
            stmt.bindString(7, jumpChannel);
        }

        String jumpToast = entity.jumpToast;
        if (jumpToast != null) {
            stmt.bindString(8, jumpToast);
        }

        String jumpBackupUrl = entity.jumpBackupUrl;
        if (jumpBackupUrl != null) {
            stmt.bindString(9, jumpBackupUrl);
        }

        String jumpTitle = entity.jumpTitle;
        if (jumpTitle != null) {
            stmt.bindString(10, jumpTitle);
        }
        stmt.bindLong(11, entity.loginStatus);
        stmt.bindLong(12, entity.display);
        stmt.bindLong(13, entity.search);
        stmt.bindLong(14, entity.type);

        String color = entity.color;
        if (color != null) {
            stmt.bindString(15, color);
        }

        String preIconUrl = entity.preIconUrl;
        if (preIconUrl != null) {
            stmt.bindString(16, preIconUrl);
        }

        String iconUrls = entity.iconUrls;
        if (iconUrls != null) {
            stmt.bindString(17, iconUrls);
        }
    }

    /**
     * Binds the same indexes as the DatabaseStatement version above, for callers that pass a raw
     * Android SQLiteStatement; a change to one must be copied into the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HotWordsEntity entity) {
        stmt.clearBindings();

        Long id = entity._id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }

        String jumpUrl = entity.jumpUrl;
        if (jumpUrl != null) {
            stmt.bindString(3, jumpUrl);
        }
        stmt.bindLong(4, entity.icon);
        stmt.bindLong(5, entity.isStatistics);
        stmt.bindLong(6, entity.jumpType);

        String jumpChannel = entity.jumpChannel;
        if (jumpChannel != null) {
            stmt.bindString(7, jumpChannel);
        }

        String jumpToast = entity.jumpToast;
        if (jumpToast != null) {
            stmt.bindString(8, jumpToast);
        }

        String jumpBackupUrl = entity.jumpBackupUrl;
        if (jumpBackupUrl != null) {
            stmt.bindString(9, jumpBackupUrl);
        }

        String jumpTitle = entity.jumpTitle;
        if (jumpTitle != null) {
            stmt.bindString(10, jumpTitle);
        }
        stmt.bindLong(11, entity.loginStatus);
        stmt.bindLong(12, entity.display);
        stmt.bindLong(13, entity.search);
        stmt.bindLong(14, entity.type);

        String color = entity.color;
        if (color != null) {
            stmt.bindString(15, color);
        }

        String preIconUrl = entity.preIconUrl;
        if (preIconUrl != null) {
            stmt.bindString(16, preIconUrl);
        }

        String iconUrls = entity.iconUrls;
        if (iconUrls != null) {
            stmt.bindString(17, iconUrls);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which is nonzero when
        // the row also carries another table's columns, as in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HotWordsEntity readEntity(Cursor cursor, int offset) {
        // Starts from an empty entity and fills it through the three-argument overload, so the
        // column reading lives in one place.
        HotWordsEntity entity = new HotWordsEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HotWordsEntity entity, int offset) {
        // Index offset+N matches Properties ordinal N; with offset 0, for example, TITLE is read
        // from index 1 and ICON_URLS from index 16.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.jumpUrl = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // The int columns are read without an isNull check because createTable declares them NOT
        // NULL.
        entity.icon = cursor.getInt(offset + 3);
        entity.isStatistics = cursor.getInt(offset + 4);
        entity.jumpType = cursor.getInt(offset + 5);
        entity.jumpChannel = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.jumpToast = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.jumpBackupUrl = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.jumpTitle = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.loginStatus = cursor.getInt(offset + 10);
        entity.display = cursor.getInt(offset + 11);
        entity.search = cursor.getInt(offset + 12);
        entity.type = cursor.getInt(offset + 13);
        entity.color = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.preIconUrl = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.iconUrls = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
    }

    @Override
    protected final Long updateKeyAfterInsert(HotWordsEntity entity, long rowId) {
        // Called with the new row id after an insert, so an entity saved with a null _id holds its
        // key afterwards and later updates and deletes find the row.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(HotWordsEntity entity) {
        // A null entity yields a null key instead of failing.
        if (entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HotWordsEntity entity) {
        // Unlike getKey, this needs a non-null entity; false means it was never inserted or was
        // built without a key.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refill an existing entity from a cursor through
        // readEntity(Cursor, HotWordsEntity, int) and update its row in place.
        return true;
    }

}
