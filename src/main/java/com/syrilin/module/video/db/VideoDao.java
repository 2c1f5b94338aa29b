/*
 * Reads and writes the SQLite tables built by VideoDatabaseHelper: named script records in
 * video_js, and playback positions in video_history. Scripts are looked up by name or by a
 * substring of their comma-joined siteScope. Each public method opens the database, runs one
 * statement and closes the database in its finally block, so no connection stays open between
 * calls. Exceptions are caught and printed, and reach the caller only as a false, null or
 * unchanged result.
 */
package com.syrilin.module.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrilin.module.video.model.VideoHistoryItem;
import com.syrilin.module.video.model.VideoJSMoudle;

public class VideoDao {
	/**
	 * Built once per DAO; every method reopens the database through this helper and closes it
	 * again.
	 */
	private VideoDatabaseHelper databaseHelper;
	private Context context;
	public VideoDao(Context context){
		databaseHelper = new VideoDatabaseHelper(context);
		this.context = context;
	}
	
	/**
	 * Builds a VideoJSMoudle from the video_js row whose name equals the argument. If several rows
	 * share the name, each pass of the loop replaces the result, so the last row read wins.
	 * Returns null when no row matches or the query throws.
	 */
	public VideoJSMoudle getJsModule(String name){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		VideoJSMoudle moudle = null;
		try {
			db = databaseHelper.getWritableDatabase();
			cursor = db.query("video_js", null, "name=?", new String[]{name}, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					moudle = new VideoJSMoudle();
					moudle.name = name;
					moudle.js = cursor.getString(cursor.getColumnIndex("js"));
					moudle.version = cursor.getString(cursor.getColumnIndex("version"));
					// siteScope is stored as one comma-joined string, so "a.com,b.com" becomes a
					// two-element array; a null column leaves the field null.
					String siteScope = cursor.getString(cursor.getColumnIndex("siteScope"));
					if(siteScope !=null){
						moudle.siteScope = siteScope.split(",");
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return moudle;
	}
	
	/**
	 * Inserts caller-built values into video_js; SQLiteDatabase.insert returns -1 on failure,
	 * which maps to false.
	 */
	public boolean insertJs(ContentValues values) {
		SQLiteDatabase db = null;
		boolean isSucess = false;
		try {
			db = databaseHelper.getWritableDatabase();
			long id = db.insert("video_js", null, values);
			if(id !=-1){
				isSucess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
		return isSucess;
	}
	
	/**
	 * Updates every video_js row with the given name. The result starts true and turns false only
	 * when an exception is caught or the count equals -1, so matching zero rows still returns
	 * true.
	 */
	public boolean updateJs(ContentValues values,String name){
		SQLiteDatabase db = null;
		boolean isSucess = true;
		try {
			db = databaseHelper.getWritableDatabase();
			long count = db.update("video_js", values, "name=?", new String[]{name});
			if(count == -1){
				isSucess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSucess = false;
		}finally{
			if(db != null){
				db.close();
			}
		}
		return isSucess;
	}
	
	/**
	 * A null item returns false without opening the database.
	 */
	public boolean saveHistory(VideoHistoryItem vItem) {
		SQLiteDatabase db = null;
		boolean sucess = false;
		if (vItem != null) {
			try {
				db = databaseHelper.getWritableDatabase();

				ContentValues values = new ContentValues();
				values.put("name", vItem.getName());
				values.put("playtime", vItem.getPlaytime());
				values.put("duration", vItem.getDuration());
				values.put("page_url", vItem.getPageUrl());
				values.put("video_type", vItem.getType());
				values.put("video_index", vItem.getIndex());
				// 表上有唯一索引 (page_url, name, video_type)，用 replace 覆盖旧记录
				long id = db.replace("video_history",
						null, values);
				if(id != -1){
					sucess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db != null){
					db.close();
				}
			}
		}
		return sucess;	
	}

	/**
	 * Fills the passed item's playtime, index and duration from video_history rows matching its
	 * page URL and name, then returns the same object. video_type is not part of the filter, so if
	 * rows of several types match, the last row read supplies the values. With no match, the item
	 * comes back unchanged.
	 */
	public VideoHistoryItem loadHistory(VideoHistoryItem vItem) {
		SQLiteDatabase db = null;
		if (vItem != null) {
			try {
				db =databaseHelper.getWritableDatabase();
				String where = "page_url=? and name=?";
				Cursor cursor = db.query("video_history", null,
						where, new String[]{vItem.getPageUrl(), vItem.getName()}, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						int time = cursor.getInt(cursor
								.getColumnIndex("playtime"));
						vItem.setPlaytime(time);
						time = cursor.getInt(cursor
								.getColumnIndex("video_index"));
						vItem.setIndex(time);
						time = cursor.getInt(cursor
								.getColumnIndex("duration"));
						vItem.setDuration(time);
						cursor.moveToNext();
					}
				} 
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db != null){
					db.close();
				}
			}
		}
		return vItem;
	}
	
	/**
	 * Returns only the js column of the named row, the last one read if names repeat, or null when
	 * none matches.
	 */
	public String getJs(String source){
		String js = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = databaseHelper.getWritableDatabase();
			cursor = db.query("video_js", new String[]{"js"}, "name = ?", new String[]{source}, null, null, null);
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					js = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
		return js;
	}
	
	/**
	 * 根据 scope获取版号
	 */
	public String getVersionByScope(String scope){
		SQLiteDatabase db = null;
		String version = null;
		Cursor cursor = null;
		try {
			db = databaseHelper.getWritableDatabase();
			// Wrapping scope in % lets it match anywhere inside the comma-joined siteScope text,
			// so "b.com" matches a row holding "a.com,b.com"; only the first matching row's
			// version is returned.
			cursor = db.query("video_js", new String[]{"version"}, "siteScope like ?", new String[]{"%"+scope+"%"}, null, null, null);
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				version = cursor.getString(0);
			} 
			cursor.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
		return version;
	}
	
}
