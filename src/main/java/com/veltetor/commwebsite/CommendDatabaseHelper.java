/*
 * Opens and versions the SQLite database that holds the commend table through SQLiteOpenHelper.
 * getInstance hands out one shared helper built with DB_NAME; onCreate builds the full current
 * schema, and onUpgrade brings older files forward in steps keyed on their stored version. Files
 * below 26 get their table dropped and rebuilt, 27 adds the moved flag, and 28 adds the jump
 * columns and remaps old jump_type codes. A new column needs both a createTable line and a new
 * upgrade step with a raised DATABASE_VERSION, or existing installs never get it.
 */
package com.veltetor.commwebsite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltetor.commwebsite.CommendContract.CommendColumns;

public class CommendDatabaseHelper extends SQLiteOpenHelper {
    public static final String LOG_TAG = "CommendSiteDatabaseHelper";

    /**
     * Fresh databases are created at this version with every column, so onUpgrade runs only for
     * files stored with a lower number.
     */
    public static final int DATABASE_VERSION = 28;
    private static CommendDatabaseHelper instance = null;

    public CommendDatabaseHelper(Context context, String name) {
        this(context, name, DATABASE_VERSION);
    }


    /**
     * Synchronized, so two threads cannot build two helpers; only the Context from the first call
     * is used, and later arguments are ignored.
     */
    public static synchronized CommendDatabaseHelper getInstance(Context context) {
        instance = instance == null ? new CommendDatabaseHelper(context, CommendContract.DB_NAME) : instance;
        return instance;
    }

    private CommendDatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    private CommendDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Builds one CREATE TABLE statement; IF NOT EXISTS makes it a no-op when the table is already
     * there. Every column line ends with a comma except the last, so adding a column after it
     * means adding a comma there.
     */
    private void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(CommendColumns.TABLE_NAME).append("(");
        sb.append(CommendColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",");
        sb.append(CommendColumns.COLUMN_ID).append(" varchar(30)").append(",");
        sb.append(CommendColumns.COLUMN_TITLE).append(" varchar(50)").append(",");
        sb.append(CommendColumns.COLUMN_LINK).append(" varchar(100) ").append(",");
        sb.append(CommendColumns.COLUMN_ICON).append(" varchar(30) ").append(",");
        sb.append(CommendColumns.COLUMN_DELETABLE).append(" INTEGER ").append(",");
        sb.append(CommendColumns.COLUMN_IS_DESKTOP).append(" INTEGER ").append(",");
        sb.append(CommendColumns.COLUMN_DELETED_BY_USER).append(" INTEGER ").append(",");
        sb.append(CommendColumns.COLUMN_SITE_INDEX).append(" INTEGER").append(",");
        sb.append(CommendColumns.COLUMN_ADDED_BY_USER).append(" INTEGER ").append(",");
        sb.append(CommendColumns.COLUMN_PAGE).append(" INTEGER ").append(",");
        sb.append(CommendColumns.COLUMN_IS_NEW).append(" INTEGER ").append(",");
        sb.append(CommendColumns.COLUMN_ICON_TYPE).append(" INTEGER ").append(",");
        sb.append(CommendColumns.COLUMN_SCRIPT_TYPE).append(" INTEGER ").append(",");
        sb.append(CommendColumns.COLUMN_SCRIPT_SHOW_STATE).append(" INTEGER ").append(",");
        sb.append(CommendColumns.COLUMN_SCRIPT_DOWN_URL).append(" varchar(100) ").append(",");
        sb.append(CommendColumns.COLUMN_SCRIPT_FILE_MD5).append(" varchar(32)").append(",");
        sb.append(CommendColumns.COLUMN_MOVED_BY_USER).append(" INTEGER ").append(",");//用户是否对换过
        sb.append(CommendColumns.COLUMN_JUMP_TYPE).append(" INTEGER ").append(",");//跳转类型
        sb.append(CommendColumns.COLUMN_JUMP_BACK_URL).append(" TEXT ").append(",");//跳转回调的url
        sb.append(CommendColumns.COLUMN_JUMP_CHANNEL).append(" TEXT ").append(",");//跳转来源渠道号
        sb.append(CommendColumns.COLUMN_JUMP_LOGIN_STATUS).append(" INTEGER ").append(",");//跳转登录状态
        sb.append(CommendColumns.COLUMN_JUMP_TITLE).append(" TEXT ").append(",");//跳转弹框title
        sb.append(CommendColumns.COLUMN_JUMP_TOAST).append(" TEXT ");//跳转toast
        sb.append(")");
        db.execSQL(sb.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int version) {
        try {
            // The steps are cumulative: from 27 only the 28 block runs; from 26 the 27 and 28
            // blocks both run, in that order.
            if (oldVersion < 26) {
                db.execSQL("DROP TABLE IF EXISTS " + CommendColumns.TABLE_NAME);
                onCreate(db);
            }
            if (oldVersion < 27) {

                db.execSQL("ALTER TABLE " + CommendColumns.TABLE_NAME + " ADD " + CommendColumns.COLUMN_MOVED_BY_USER + " INTEGER ");
            }
            if (oldVersion < 28) { //增加跳转相关字段
                db.execSQL("ALTER TABLE " + CommendColumns.TABLE_NAME + " ADD " + CommendColumns.COLUMN_JUMP_BACK_URL + " TEXT ");
                db.execSQL("ALTER TABLE " + CommendColumns.TABLE_NAME + " ADD " + CommendColumns.COLUMN_JUMP_CHANNEL + " TEXT ");
                db.execSQL("ALTER TABLE " + CommendColumns.TABLE_NAME + " ADD " + CommendColumns.COLUMN_JUMP_LOGIN_STATUS + " INTEGER ");
                db.execSQL("ALTER TABLE " + CommendColumns.TABLE_NAME + " ADD " + CommendColumns.COLUMN_JUMP_TITLE + " TEXT ");
                db.execSQL("ALTER TABLE " + CommendColumns.TABLE_NAME + " ADD " + CommendColumns.COLUMN_JUMP_TOAST + " TEXT ");
                // Runs after the ALTERs because its UPDATEs write jump_login_status, which only
                // exists once the column above has been added.
                applyJumpTypeMigration(db);
            }
        } catch (SQLException e) {
            // An SQLException stops the rest of the try block, is printed, and onUpgrade returns
            // normally, so the helper still records the new version.
            e.printStackTrace();
        }

    }

    /**
     * type字段迁移
     */
    private void applyJumpTypeMigration(SQLiteDatabase db) {
        // Maps old jump_type values 0 to 6 to new codes and sets jump_login_status; for example, a
        // row with jump_type 2 becomes 4002 with status 0, and 4, 5 and 6 all become 4001. Every
        // new code lies outside 0 to 6, so no row matches a later WHERE and the order of the
        // UPDATEs does not matter; rows with NULL or other values are left unchanged.
        db.execSQL(String.format("UPDATE %s set %s = %d, %s = %d where %s = %d", CommendColumns.TABLE_NAME, CommendColumns.COLUMN_JUMP_TYPE, 2001, CommendColumns.COLUMN_JUMP_LOGIN_STATUS, 2, CommendColumns.COLUMN_JUMP_TYPE, 0));
        db.execSQL(String.format("UPDATE %s set %s = %d, %s = %d where %s = %d", CommendColumns.TABLE_NAME, CommendColumns.COLUMN_JUMP_TYPE, 1007, CommendColumns.COLUMN_JUMP_LOGIN_STATUS, 2, CommendColumns.COLUMN_JUMP_TYPE, 1));
        db.execSQL(String.format("UPDATE %s set %s = %d, %s = %d where %s = %d", CommendColumns.TABLE_NAME, CommendColumns.COLUMN_JUMP_TYPE, 4002, CommendColumns.COLUMN_JUMP_LOGIN_STATUS, 0, CommendColumns.COLUMN_JUMP_TYPE, 2));
        db.execSQL(String.format("UPDATE %s set %s = %d, %s = %d where %s = %d", CommendColumns.TABLE_NAME, CommendColumns.COLUMN_JUMP_TYPE, 2002, CommendColumns.COLUMN_JUMP_LOGIN_STATUS, 2, CommendColumns.COLUMN_JUMP_TYPE, 3));
        db.execSQL(String.format("UPDATE %s set %s = %d, %s = %d where %s = %d", CommendColumns.TABLE_NAME, CommendColumns.COLUMN_JUMP_TYPE, 4001, CommendColumns.COLUMN_JUMP_LOGIN_STATUS, 2, CommendColumns.COLUMN_JUMP_TYPE, 4));
        db.execSQL(String.format("UPDATE %s set %s = %d, %s = %d where %s = %d", CommendColumns.TABLE_NAME, CommendColumns.COLUMN_JUMP_TYPE, 4001, CommendColumns.COLUMN_JUMP_LOGIN_STATUS, 2, CommendColumns.COLUMN_JUMP_TYPE, 5));
        db.execSQL(String.format("UPDATE %s set %s = %d, %s = %d where %s = %d", CommendColumns.TABLE_NAME, CommendColumns.COLUMN_JUMP_TYPE, 4001, CommendColumns.COLUMN_JUMP_LOGIN_STATUS, 0, CommendColumns.COLUMN_JUMP_TYPE, 6));

    }
}
