/*
 * Maps bookshelf entries to rows keyed by a text id that the caller supplies, through greenDAO's
 * AbstractDao. Title and cover may be null. The five int and long columns are declared NOT NULL,
 * and they are always bound and read without null checks. The key is not generated by the row, so
 * updateKeyAfterInsert leaves the entity unchanged and an entity must hold its id before it is
 * inserted. Column positions match the Properties ordinals: ordinal n is cursor column offset+n
 * and statement parameter n+1.
 */
package com.veltetor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOVELS_BOOKSHELF_ENTITY".
 */
public class NovelsBookshelfEntityDao extends AbstractDao<NovelsBookshelfEntity, String> {

    public static final String TABLENAME = "NOVELS_BOOKSHELF_ENTITY";

    /**
     * Properties of entity NovelsBookshelfEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is "ID", not "_id", and it holds text.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Cover = new Property(2, String.class, "cover", false, "COVER");
        /**
         * The column is named ORDER, which is an SQL keyword; the CREATE statement below works
         * only because it quotes every column name.
         */
        public final static Property Order = new Property(3, int.class, "order", false, "ORDER");
        public final static Property Updated = new Property(4, long.class, "updated", false, "UPDATED");
        public final static Property User_updated = new Property(5, long.class, "user_updated", false, "USER_UPDATED");
        public final static Property RecommendFlag = new Property(6, int.class, "recommendFlag", false, "RECOMMEND_FLAG");
        public final static Property DeleteFlag = new Property(7, int.class, "deleteFlag", false, "DELETE_FLAG");
    }

    public NovelsBookshelfEntityDao(DaoConfig config) {
        super(config);
    }

    public NovelsBookshelfEntityDao(DaoConfig config, BrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL on the key means an entity without an id cannot be inserted. The five numeric
        // columns are NOT NULL to match their primitive Java fields.
        db.execSQL("CREATE TABLE " + constraint + "\"NOVELS_BOOKSHELF_ENTITY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"COVER\" TEXT ," + // 2: cover
                "\"ORDER\" INTEGER NOT NULL ," + // 3: order
                "\"UPDATED\" INTEGER NOT NULL ," + // 4: updated
                "\"USER_UPDATED\" INTEGER NOT NULL ," + // 5: user_updated
                "\"RECOMMEND_FLAG\" INTEGER NOT NULL ," + // 6: recommendFlag
                "\"DELETE_FLAG\" INTEGER NOT NULL);"); // 7: deleteFlag
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOVELS_BOOKSHELF_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NovelsBookshelfEntity entity) {
        // Clearing stops a reused statement from carrying a previous entry's title or cover into a
        // row whose field is null.
        stmt.clearBindings();

        String idValue = entity.id;
        if (idValue != null) {
            stmt.bindString(1, idValue);
        }

        String titleValue = entity.title;
        if (titleValue != null) {
            stmt.bindString(2, titleValue);
        }

        String coverValue = entity.cover;
        if (coverValue != null) {
            stmt.bindString(3, coverValue);
        }
        // Primitive fields have no null state, so parameters 4 to 8 are bound on every call, and
        // an unset field is stored as 0.
        stmt.bindLong(4, entity.order);
        stmt.bindLong(5, entity.updated);
        stmt.bindLong(6, entity.user_updated);
        stmt.bindLong(7, entity.recommendFlag);
        stmt.bindLong(8, entity.deleteFlag);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NovelsBookshelfEntity entity) {
        // Binds in the same order as the DatabaseStatement overload; the two must be changed
        // together.
        stmt.clearBindings();

        String idValue = entity.id;
        if (idValue != null) {
            stmt.bindString(1, idValue);
        }

        String titleValue = entity.title;
        if (titleValue != null) {
            stmt.bindString(2, titleValue);
        }

        String coverValue = entity.cover;
        if (coverValue != null) {
            stmt.bindString(3, coverValue);
        }
        stmt.bindLong(4, entity.order);
        stmt.bindLong(5, entity.updated);
        stmt.bindLong(6, entity.user_updated);
        stmt.bindLong(7, entity.recommendFlag);
        stmt.bindLong(8, entity.deleteFlag);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NovelsBookshelfEntity readEntity(Cursor cursor, int offset) {
        NovelsBookshelfEntity entity = new NovelsBookshelfEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NovelsBookshelfEntity entity, int offset) {
        // The text fields can be NULL in the table, so only these three are read behind an isNull
        // check.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.cover = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // These five columns are NOT NULL, so they are read straight into the primitive fields.
        entity.order = cursor.getInt(offset + 3);
        entity.updated = cursor.getLong(offset + 4);
        entity.user_updated = cursor.getLong(offset + 5);
        entity.recommendFlag = cursor.getInt(offset + 6);
        entity.deleteFlag = cursor.getInt(offset + 7);
    }

    @Override
    protected final String updateKeyAfterInsert(NovelsBookshelfEntity entity, long rowId) {
        // rowId is ignored: the text id is the key, the entity already holds it, and nothing is
        // written back.
        return entity.id;
    }

    @Override
    public String getKey(NovelsBookshelfEntity entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NovelsBookshelfEntity entity) {
        // Reports whether the text id is set; with a null id an insert cannot satisfy the table's
        // NOT NULL key.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
