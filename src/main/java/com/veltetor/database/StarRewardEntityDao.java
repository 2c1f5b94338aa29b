/*
 * Maps RewardRecord objects to rows of the STAR_REWARD_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. createTable and dropTable manage the schema. The two
 * bindValues overloads write an entity into insert or update statements, and readEntity and
 * readKey rebuild objects from cursor rows. All of them share one column order: bind index n
 * matches cursor offset n-1 and the nth column in the CREATE TABLE text, so adding or moving a
 * field means changing every method together.
 */
package com.veltetor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetor.starunion.reward.db.RewardRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class StarRewardEntityDao extends AbstractDao<RewardRecord, Long> {

    public static final String TABLENAME = "STAR_REWARD_ENTITY";

    /**
     * Properties of entity RewardRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, matching the order in createTable and
         * the offsets used in readEntity; only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "", true, "");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property ReadTimeStamp = new Property(3, Long.class, "readTimeStamp", false, "READ_TIME_STAMP");
        public final static Property RewardTimes = new Property(4, int.class, "rewardTimes", false, "REWARD_TIMES");
        public final static Property ReadTime = new Property(5, long.class, "readTime", false, "READ_TIME");
    }


    public StarRewardEntityDao(DaoConfig config) {
        super(config);
    }

    public StarRewardEntityDao(DaoConfig config, BrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // a database that already has the table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it NULL gets a fresh
        // row id; TEXT and READ_TIME_STAMP accept NULL, while the columns backed by Java
        // primitives are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STAR_REWARD_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"READ_TIME_STAMP\" INTEGER," + // 3: readTimeStamp
                "\"REWARD_TIMES\" INTEGER NOT NULL ," + // 4: rewardTimes
                "\"READ_TIME\" INTEGER NOT NULL );"); // 5: readTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STAR_REWARD_ENTITY\"";
        db.execSQL(sql);
    }



    @Override
    protected final void bindValues(DatabaseStatement stmt, RewardRecord entity) {
        // Clearing first matters because statements are reused: null fields are simply not bound
        // below, and after clearBindings those parameters are NULL instead of the previous
        // entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the row id on insert and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        // type, rewardTimes and readTime are primitives and are always bound, which satisfies
        // their NOT NULL columns.
        stmt.bindLong(3, entity.getType());

        Long readTimeStamp = entity.getReadTimeStamp();
        if (readTimeStamp != null) {
            stmt.bindLong(4, readTimeStamp);
        }
        stmt.bindLong(5, entity.getRewardTimes());
        stmt.bindLong(6, entity.getReadTime());
    }

    /**
     * Binds exactly as the DatabaseStatement overload above, but for a raw Android
     * SQLiteStatement; keep both identical in index order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RewardRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        stmt.bindLong(3, entity.getType());

        Long readTimeStamp = entity.getReadTimeStamp();
        if (readTimeStamp != null) {
            stmt.bindLong(4, readTimeStamp);
        }
        stmt.bindLong(5, entity.getRewardTimes());
        stmt.bindLong(6, entity.getReadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public RewardRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, so a NULL stays null in the boxed field
        // instead of being read as a number; NOT NULL columns are read directly.
        RewardRecord entity = new RewardRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // readTimeStamp
            cursor.getInt(offset + 4), // rewardTimes
            cursor.getLong(offset + 5) // readTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RewardRecord entity, int offset) {
        // Refills an existing entity in place, with the same offsets and null handling as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setReadTimeStamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRewardTimes(cursor.getInt(offset + 4));
        entity.setReadTime(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RewardRecord entity, long rowId) {
        // Runs after an insert with the row id SQLite chose, so the in-memory entity carries its
        // new key; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RewardRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RewardRecord entity) {
        // Unlike getKey, this dereferences entity directly, so the argument must not be null; a
        // record counts as keyed once its id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
