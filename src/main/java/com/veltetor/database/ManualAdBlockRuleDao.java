/*
 * Stores ManualAdBlockRule objects in MANUAL_AD_BLOCK_RULE through greenDAO's AbstractDao.
 * bindValues reads an entity through its getters into a four-parameter insert statement.
 * readEntity builds or refills an entity from four cursor columns, and updateKeyAfterInsert writes
 * the new row id back through set_id. Properties, createTable, the bind indexes and the cursor
 * offsets all share the column order _id, HOST, SRC, TAG, so they must change together. The only
 * unique column is _id, so saving the same host, src and tag twice gives two rows.
 */
package com.veltetor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MANUAL_AD_BLOCK_RULE": the elements a person marked as ads.
 */
public class ManualAdBlockRuleDao extends AbstractDao<ManualAdBlockRule, Long> {

    public static final String TABLENAME = "MANUAL_AD_BLOCK_RULE";

    /**
     * Properties of entity ManualAdBlockRule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * All three text columns are nullable; a null field is stored as NULL and read back as
         * null.
         */
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Src = new Property(2, String.class, "src", false, "SRC");
        public final static Property Tag = new Property(3, String.class, "tag", false, "TAG");
    }

    public ManualAdBlockRuleDao(DaoConfig config) {
        super(config);
    }

    public ManualAdBlockRuleDao(DaoConfig config, BrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes the CREATE statement fail when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MANUAL_AD_BLOCK_RULE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"HOST\" TEXT," + // 1: host
                "\"SRC\" TEXT," + // 2: src
                "\"TAG\" TEXT);"); // 3: tag
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MANUAL_AD_BLOCK_RULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ManualAdBlockRule entity) {
        // Resets all parameters to NULL, so a null getter result leaves its column NULL rather
        // than a value left over from the last entity bound.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            // With no id bound, SQLite picks the next AUTOINCREMENT row id.
            stmt.bindLong(1, id);
        }

        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(2, host);
        }

        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(3, src);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(4, tag);
        }
    }

    /**
     * Mirror of the DatabaseStatement version above; both must bind the same indexes in the same
     * order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ManualAdBlockRule entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(2, host);
        }

        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(3, src);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(4, tag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ManualAdBlockRule readEntity(Cursor cursor, int offset) {
        // Builds the rule through its four-argument constructor, so the argument order here must
        // match that constructor as well as the column order.
        return new ManualAdBlockRule(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // host
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // src
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)); // tag
    }

    @Override
    public void readEntity(Cursor cursor, ManualAdBlockRule entity, int offset) {
        // Refills a rule already in memory in place; the base class uses this when it refreshes an
        // entity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSrc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ManualAdBlockRule entity, long rowId) {
        // After the insert the rule carries its row id, so a later update or delete by key finds
        // it.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ManualAdBlockRule entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ManualAdBlockRule entity) {
        // Requires a non-null rule; getKey above is the variant that accepts null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
