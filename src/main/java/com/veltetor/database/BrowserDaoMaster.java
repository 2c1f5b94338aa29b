package com.veltetor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the browser's greenDAO schema (version {@value #SCHEMA_VERSION}): knows every DAO
 * class and hands out sessions on one database.
 */
public class BrowserDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        HotWordsEntityDao.createTable(db, ifNotExists);
        StarRewardEntityDao.createTable(db, ifNotExists);
        NovelsBookshelfEntityDao.createTable(db, ifNotExists);
        NovelsSearchHistoryEntityDao.createTable(db, ifNotExists);
        NovelsSearchHotWordEntityDao.createTable(db, ifNotExists);
        NovelHomeDataEntityDao.createTable(db, ifNotExists);
        ManualAdBlockRuleDao.createTable(db, ifNotExists);
        AppJumpRuleDao.createTable(db, ifNotExists);
        AppJumpUserRuleDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        HotWordsEntityDao.dropTable(db, ifExists);
        StarRewardEntityDao.dropTable(db, ifExists);
        NovelsBookshelfEntityDao.dropTable(db, ifExists);
        NovelsSearchHistoryEntityDao.dropTable(db, ifExists);
        NovelsSearchHotWordEntityDao.dropTable(db, ifExists);
        NovelHomeDataEntityDao.dropTable(db, ifExists);
        ManualAdBlockRuleDao.dropTable(db, ifExists);
        AppJumpRuleDao.dropTable(db, ifExists);
        AppJumpUserRuleDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static BrowserDaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        BrowserDaoMaster daoMaster = new BrowserDaoMaster(db);
        return daoMaster.newSession();
    }

    public BrowserDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public BrowserDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HotWordsEntityDao.class);
        registerDaoClass(StarRewardEntityDao.class);
        registerDaoClass(NovelsBookshelfEntityDao.class);
        registerDaoClass(NovelsSearchHistoryEntityDao.class);
        registerDaoClass(NovelsSearchHotWordEntityDao.class);
        registerDaoClass(NovelHomeDataEntityDao.class);
        registerDaoClass(ManualAdBlockRuleDao.class);
        registerDaoClass(AppJumpRuleDao.class);
        registerDaoClass(AppJumpUserRuleDao.class);
    }

    @Override
    public BrowserDaoSession newSession() {
        return new BrowserDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public BrowserDaoSession newSession(IdentityScopeType type) {
        return new BrowserDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
