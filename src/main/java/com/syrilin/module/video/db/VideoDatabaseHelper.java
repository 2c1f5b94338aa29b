/*
 * Defines the version-2 schema of video.db: a video_history table with a unique (page_url, name,
 * video_type) index, and a video_js table for named scripts. An after-insert trigger keeps the 500
 * highest _id values in video_history, so inserting a 501st row deletes the row with the smallest
 * _id. onUpgrade drops the history table only when coming from version 1 or below, then reruns
 * onCreate, whose IF NOT EXISTS clauses keep existing tables.
 */
package com.syrilin.module.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoDatabaseHelper extends SQLiteOpenHelper {

	public VideoDatabaseHelper(Context context) {
		super(context, "video.db", null,
				2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id,视频页URL,视频名称,时间点,总时长,索引,视频类型
		db.execSQL("create table if not exists video_history"
				+ "(_id INTEGER PRIMARY KEY autoincrement, "
				+ "page_url TEXT, "
				+ "name VARCHAR(200) NOT NULL , "
				+ "playtime INTEGER, "
				+ "duration INTEGER, "
				+ "video_index INTEGER, "
				+ "video_type INTEGER)");

		// 定义唯一 index name
		db.execSQL("DROP INDEX IF EXISTS uid_history");
		// The index is dropped first because this CREATE has no IF NOT EXISTS, and onCreate also
		// runs from onUpgrade, when the index may already exist.
		db.execSQL("CREATE UNIQUE INDEX [uid_history] ON [video_history] ([page_url], [name], [video_type])");
	
		// 记录超过500条时删除最早的记录
		db.execSQL("CREATE TRIGGER IF NOT EXISTS app_replace AFTER INSERT ON video_history"
				+ " when (select count(name) from video_history)>500  BEGIN "
				+ " delete from video_history where"
				+ " (_id in (select _id from video_history"
				+ " order by _id desc limit (select count(_id) from video_history) offset 500)); END ");
		
		//jscope & vversion & source
		db.execSQL("create table if not exists video_js"
							+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "name VARCHAR(50) , "
							+ "siteScope VARCHAR(50) , "
							+ "version VARCHAR(10), "
							+ "js TEXT)");	
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 旧版本(<=1)的历史表直接删除重建
		if (oldVersion <= 1) {
			// History rows from version 1 or below are discarded, not migrated; onCreate then
			// rebuilds the table with its index and trigger.
			db.execSQL("DROP TABLE IF EXISTS video_history");
		}
		onCreate(db);
	}

}
