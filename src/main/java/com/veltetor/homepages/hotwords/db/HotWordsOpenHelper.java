/*
 * Opens the hot word database and owns its schema. onCreate builds the HOT_WORDS_ENTITY table and
 * a trigger, taking column names from the generated DAO properties, and onUpgrade rebuilds or
 * extends an older table. The trigger resets a type's display flags once it has no undisplayed
 * rows left, which lets readers of undisplayed rows start over.
 */
package com.veltetor.homepages.hotwords.db;

import android.content.Context;

import com.veltetor.database.HotWordsEntityDao.Properties;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class HotWordsOpenHelper extends DatabaseOpenHelper{
    HotWordsOpenHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
        createSchema(db);
    }

    private void createSchema(Database db) {
        // Drops any existing table first, so createSchema can also rebuild the table during an
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS HOT_WORDS_ENTITY");

        // Column names come from the DAO's Properties so that this SQL matches what greenDAO reads
        // and writes.
        StringBuilder builder = new StringBuilder("CREATE TABLE ").append("HOT_WORDS_ENTITY").append("(")
                .append(Properties._id.columnName).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(Properties.Title.columnName).append(" TEXT, ")
                .append(Properties.JumpUrl.columnName).append(" TEXT, ")
                .append(Properties.Icon.columnName).append(" INTEGER, ")
                .append(Properties.IsStatistics.columnName).append(" INTEGER, ")
                .append(Properties.JumpType.columnName).append(" INTEGER, ")
                .append(Properties.JumpChannel.columnName).append(" TEXT, ")
                .append(Properties.JumpToast.columnName).append(" TEXT, ")
                .append(Properties.JumpBackupUrl.columnName).append(" TEXT, ")
                .append(Properties.JumpTitle.columnName).append(" TEXT, ")
                .append(Properties.LoginStatus.columnName).append(" INTEGER, ")
                .append(Properties.Display.columnName).append(" INTEGER, ")
                .append(Properties.Search.columnName).append(" INTEGER, ")
                .append(Properties.Type.columnName).append(" INTEGER, ")
                .append(Properties.Color.columnName).append(" TEXT, ")
                .append(Properties.PreIconUrl.columnName).append(" TEXT, ")
                .append(Properties.IconUrls.columnName).append(" TEXT);");
        db.execSQL(builder.toString());
        //创建trigger：更新display后，若type为0的未搜索热搜词或type为1的热搜词已全部展现，
        //则将该类热搜词的display重置为0（未展现）。
        db.execSQL("CREATE TRIGGER HOT_WORDS_ENTITY_TRIGGER AFTER UPDATE " +
                " OF "+Properties.Display.columnName+" ON HOT_WORDS_ENTITY" +
                " BEGIN " +
                " UPDATE HOT_WORDS_ENTITY SET "+Properties.Display.columnName+" = 0 " +
                " WHERE(("+Properties.Type.columnName+" = 0 AND (SELECT COUNT(*) FROM HOT_WORDS_ENTITY WHERE "+Properties.Type.columnName+" = 0 AND "+Properties.Search.columnName+" != 1 AND "+Properties.Display.columnName+" = 0) = 0)" +
                " OR ("+Properties.Type.columnName+" = 1 AND (SELECT COUNT(*) FROM HOT_WORDS_ENTITY WHERE "+Properties.Type.columnName+" = 1 AND "+Properties.Display.columnName+" = 0) = 0)" +
                ")" +
                ";" +
                " END;");

    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // A failing statement skips the remaining steps, but the exception is printed and
        // swallowed, so opening the database does not fail.
        try {
            // Tables from version 2 or earlier are dropped with their trigger and rebuilt, and the
            // stored words are lost.
            if (oldVersion <= 2) {
              db.execSQL("DROP TRIGGER IF EXISTS HOT_WORDS_ENTITY_TRIGGER");
                db.execSQL("DROP TABLE IF EXISTS HOT_WORDS_ENTITY");
                createSchema(db);
            }

            // 旧版本不高于3时新增iconUrls字段
            if(oldVersion <= 3) {
                db.execSQL("ALTER TABLE HOT_WORDS_ENTITY ADD COLUMN "+Properties.IconUrls.columnName+" TEXT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
