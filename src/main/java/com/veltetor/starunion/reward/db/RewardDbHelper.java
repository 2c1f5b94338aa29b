/*
 * Upgrades the single reward table when the database file is opened. A fresh file gets the table
 * from onCreate. An upgrade first runs the parent's handling and then migrate(), which adds the
 * two newer columns with ALTER TABLE. Existing rows keep their data and get 0 in the new columns.
 */
package com.veltetor.starunion.reward.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.veltetor.database.StarRewardEntityDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class RewardDbHelper extends DatabaseOpenHelper {

	/**
	 * Package-private, so instances are built only from this package; the version passed here is
	 * what triggers onCreate or onUpgrade.
	 */
	RewardDbHelper(Context context, String name, int version) {
		super(context, name, version);
	}

	@Override
	public void onCreate(Database db) {
		super.onCreate(db);
		// Passing false means no IF NOT EXISTS clause, so this relies on onCreate running only on
		// a file without the table.
		StarRewardEntityDao.createTable(db, false);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		migrate(db, oldVersion, newVersion);
	}

	// Version 1 tables lack the reward-times and read-time columns.
	private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 1 adds columns: with RewardStore's DB_VERSION 2, old
		// version 1 runs both ALTER TABLE statements, while any other old version runs none.
		if (oldVersion == 1) {
			addColumn(db, "STAR_REWARD_ENTITY",
					StarRewardEntityDao.Properties.RewardTimes.columnName,
					"INTEGER NOT NULL DEFAULT 0");
			addColumn(db, "STAR_REWARD_ENTITY",
					StarRewardEntityDao.Properties.ReadTime.columnName,
					"LONG NOT NULL DEFAULT 0");
		}
	}

	private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
		// Table and column names are written into the SQL text because SQLite cannot bind
		// identifiers as parameters.
		db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", tableName, columnName, columnType));
	}
}
