/*
 * Keeps bookmark, most-visited and history state as flag columns (is_bookmark, is_most_visist,
 * is_history) on rows of the provider's History table, found by url or _id through the
 * ContentResolver. Adding usually updates every row with the url and inserts a row only when none
 * matched. Removing mostly clears a flag rather than deleting the row, so one row can hold several
 * states at once. date_add_fav records when a url was marked most-visited and sets the order that
 * getAllMostVisited returns. toggleAddedFavState maps add and remove requests onto addToMostVisist
 * and deleteMostVisist.
 */
package com.syrilin.syncbookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.syrilin.provider.BrowserContract;
import com.syrilin.utils.Log2345;
import com.syrilin.websitenav.model.NavSite;

import java.util.ArrayList;

public class BookmarkDao {


	public static final String[] PROJECTION = new String[] {
		"_id",
		"url",
		"title",
		"favicon",
		"folder",
		"position",
		"parent",
		"sourceid",
		"dirty",
		"deleted",
		"sync5",
		"sync3",
		"sync4"
	};

	
	public static final int COLUMN_INDEX_ID = 0;
	public static final int COLUMN_INDEX_URL = 1;
	public static final int COLUMN_INDEX_TITLE = 2;
	public static final int COLUMN_INDEX_FAVICON = 3;

	public static final int COLUMN_INDEX_IS_FOLDER = 6;
	public static final int COLUMN_INDEX_PARENT = 8;
	public static final int COLUMN_INDEX_SOURCE_ID = 9;
	public static final int COLUMN_INDEX_DIRTY = 10;
	public static final int COLUMN_INDEX_IS_DELETED = 11;	

	public static final int COLUMN_SYNC5 = 12;
	public static final int COLUMN_SYNC3 = 13;
	public static final int COLUMN_SYNC4 = 14;
	private static final String TAG = "BookmarkDao";



	/**把url标记为收藏，记录不存在时插入新记录*/
	public static void addBookmark(final Context mContext,final String url,final String title){
		// An invalid url returns with nothing written. Otherwise every row with this url is
		// flagged, and a new row is inserted only when none matched, so the title is stored only
		// on insert and an existing row keeps its old title.
		if (!URLUtil.isValidUrl(url)) {
			return;
		}
			
		ContentValues cvs = new ContentValues();
		cvs.put("is_bookmark", 1);
		int i = mContext.getContentResolver().update(
				BrowserContract.History.CONTENT_URI, cvs,
				"url=?", new String[] { url });
		if (i <= 0) {
			ContentValues cvs2 = new ContentValues();
			cvs2.put("url", url);
			cvs2.put("title", title);
			cvs2.put("is_bookmark", 1);
			mContext.getContentResolver().insert(
					BrowserContract.History.CONTENT_URI, cvs2);
		}
	}
	
	
	/**
	 * 加入到最常访问
	 */
	public static synchronized boolean addToMostVisist(Context context, int flag,
			String title, String url) {
		// An empty url, or a flag outside 1 to 4, returns false and writes nothing; synchronized
		// keeps two calls from interleaving the delete, update and insert steps.
		boolean result = false ;
		if (!TextUtils.isEmpty(url)) {
			// Flags 1 and 2 first delete the url's flagged rows outright. They then only update
			// and never insert, so they return true only when some row with the url is left to
			// update.
			if (isInMostVisist(context, url) && (flag == 1||flag==2)) {
				//如果已经存在，先把原来的删掉
			   context.getContentResolver().delete(BrowserContract.History.CONTENT_URI, "url=? and is_most_visist =1 ", new String[] { url });
			}
			
			if (flag == 1|| flag ==2){
				String where = "url = ? ";
				String[] selectionArgs = new String[] { url };

				ContentValues vales = new ContentValues();
				vales.put("is_most_visist", 1);
				// The current time in milliseconds goes into date_add_fav, so re-adding a url
				// moves it to the end of the ascending order used by getAllMostVisited.
				vales.put("date_add_fav", System.currentTimeMillis());
				
				int i = context.getContentResolver().update(
						BrowserContract.History.CONTENT_URI, 
						vales, where, selectionArgs);
				if( i > 0){
					result = true;
				}
			}else if(flag == 3){ 
				String where = "url = ? ";
				String[] selectionArgs = new String[] { url };

				ContentValues vales = new ContentValues();
				vales.put("is_most_visist", 1);
				vales.put("title", title);
				vales.put("date_add_fav", System.currentTimeMillis());
				
				int i = context.getContentResolver().update(
						BrowserContract.History.CONTENT_URI, 
						vales, where, selectionArgs);
				if( i > 0){
					result = true;
				}else if(i <= 0){
					//如果没有更新到记录，插入一条新的记录
					ContentValues values = new ContentValues();
					values.put("title", title);
					values.put("url",url);
					values.put("is_most_visist", 1);
					values.put("date_add_fav", System.currentTimeMillis());
					Uri uri = context.getContentResolver().insert(BrowserContract.History.CONTENT_URI, values);
					if (uri != null) {
						result = true;
					}	
				}
			}else if(flag == 4 ){
				ContentValues vales = new ContentValues();
				vales.put("is_most_visist", 1);
				vales.put("title", title);
				vales.put("date_add_fav", System.currentTimeMillis());
				
				int i = context.getContentResolver().update(
						BrowserContract.History.CONTENT_URI, 
						vales, "url=?" , new String[] { url });
				if( i > 0){
					result = true;
				}else if(i <= 0){
					//如果没有更新到记录，插入一条新的记录
					ContentValues values = new ContentValues();
					values.put("title", title);
					values.put("url",url);
					values.put("is_most_visist", 1);
					values.put("date_add_fav", System.currentTimeMillis());
					Uri uri = context.getContentResolver().insert(BrowserContract.History.CONTENT_URI, values);
					if (uri != null) {
						result = true;
					}	
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Clears the most-visited flag and date_add_fav on History rows with this url, then zeroes
	 * visits and modified on Bookmarks rows with the same url. Only the History count decides the
	 * result.
	 */
	public static boolean deleteMostVisist(Context context , String url) {
		ContentValues vales = new ContentValues();
		vales.put("is_most_visist", 0);
		//同时把添加到最常访问的字段置为0
		vales.put("date_add_fav", 0);
		
		String where = "url=?";
		// String.valueOf turns a null url into the text "null", which matches only rows holding
		// that literal url.
		String[] selectionArgs = new String[] { String.valueOf(url) };
		int i = context.getContentResolver().update(
				BrowserContract.History.CONTENT_URI, 
				vales, where, selectionArgs);
		
		ContentValues values  = new ContentValues();
		values.put("visits", 0);
		values.put("modified", 0);
		context.getContentResolver().update(BrowserContract.Bookmarks.CONTENT_URI, values, where , selectionArgs);

		if(i > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns sites oldest first by date_add_fav, each with its _id as a string; no matching rows
	 * or a null cursor give null, not an empty list.
	 */
	public static ArrayList<NavSite> getAllMostVisited(Context mContext){
		ArrayList<NavSite> list = null;
	
		Uri uri = BrowserContract.History.CONTENT_URI;
		String[] projection = {
				"_id",
				"title",
				"url"
		};
		String selection = "is_most_visist = 1 ";
		Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, null, "date_add_fav asc");
		if (cursor != null && cursor.getCount() > 0) {
			list = new ArrayList<NavSite>();
			
			int index_id = cursor.getColumnIndex("_id");
			int index_title = cursor.getColumnIndex("title");
			int index_url = cursor.getColumnIndex("url");
			while (cursor.moveToNext()) {
				int id= cursor.getInt(index_id);
				String title = cursor.getString(index_title);
				String url = cursor.getString(index_url);
				NavSite site = new NavSite(title, url);
				site.id = ""+id;
				list.add(site);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	public static int getCurrentMostVisistCount(Context mContext){
		int count = 0;
		Uri uri = BrowserContract.History.CONTENT_URI;
		String[] projection = {
				"_id"
		};
		String selection = "is_most_visist = 1 ";
		Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, null, null);
		// A null cursor leaves the count at 0.
		if (cursor != null){
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
		

	public static boolean isInMostVisist(Context context,String url){
		boolean isInMostVisistList = false;
		Cursor cursor = context.getContentResolver().query(BrowserContract.History.CONTENT_URI, new String[]{"url"}, "url=? and is_most_visist = 1", new String[] { url }, null);		
		if (cursor != null && cursor.getCount() > 0) {
			isInMostVisistList = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isInMostVisistList;
	}
	
	
	/*清空历史记录*/
	public static int deleteAllHistory(Context context) {
		// Clears is_history on every row that has it and returns how many changed; the rows stay,
		// keeping any bookmark or most-visited flag.
		ContentValues vales = new ContentValues();
		vales.put("is_history", 0);
		int i = context.getContentResolver().update(BrowserContract.History.CONTENT_URI, vales, "is_history = 1", null);
		Log.d("gg", "清空收藏夹:" + i);
		return i;
	}
	
	
	

	public static void delAllBookmark(Context mContext,String fid){
		ContentValues cvs = new ContentValues();
		cvs.put("is_bookmark", 0);
		// Clears is_bookmark on every row that has it; the count is only logged.
		int i = mContext.getContentResolver().update(BrowserContract.History.CONTENT_URI, cvs, "is_bookmark=1", null);
		Log.d("gg", "清空收藏夹:" + i);
	}
	

	public static void delBookmark(final Context mContext,final String _id){
		// Unflags the row with this _id rather than deleting it, so its history and most-visited
		// state remain.
		ContentValues cvs = new ContentValues();
		cvs.put("is_bookmark", 0);
		
		String whereString = "_id=?";
		String[] selectionArgs = new String[] {_id};
		int delrelout = mContext.getContentResolver().update(BrowserContract.History.CONTENT_URI, cvs, whereString, selectionArgs);
		Log2345.d(TAG, "delrelout:"+delrelout);
	}
	
	
	/*根据URL删除收藏*/
	public static int delBookmarkforurl(final Context mContext,final String url) {
		
		// A null or empty url returns 0 without touching the provider; otherwise the result is how
		// many rows with the url were unflagged.
		if(!TextUtils.isEmpty(url)){
		
			ContentValues cvs = new ContentValues();
			cvs.put("is_bookmark", "0");
			
			String whereString = "url=?";
			String[] selectionArgs = new String[] {url};
			int delrelout = mContext.getContentResolver().update(BrowserContract.History.CONTENT_URI, cvs, whereString, selectionArgs);			
			return delrelout;
		}else{
			return 0;
		}
	}
	
	
	/**
	 * Rewrites the title and url of the row with this _id and reports whether any row changed.
	 */
	public static boolean editBookmark(Context mContext,String url,String title,String _id,String oldtitle,String oldurl){
		ContentValues values  = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		
		int rel = mContext.getContentResolver().update(BrowserContract.History.CONTENT_URI, values, "_id=?", new String[]{_id});		
		if(rel > 0){
			return true;
		}else{
			return false;
		}		
	}

	/**一个webitem描述中的该站点在是否在书签夹|最访列表之间状态的切换*/
	public static boolean toggleAddedFavState(Context context, int toState, int favOrStatus,String title,String url) {
		boolean rtn ;
		
		// toState 1 adds, 0 removes, and any other value throws.
		switch (toState) {
		case 1:
			// 添加到收藏或最访
			int tobe = favOrStatus ; 
			// case 1 and default have no break, so they fall into case 2 and the false they set is
			// replaced; every favOrStatus value reaches addToMostVisist, which itself ignores
			// flags outside 1 to 4.
			switch (tobe) {
			case 1:
			default:	
				rtn = false;
			case 2:
				rtn = addToMostVisist(context, favOrStatus,title,url);				
				break;
			}
			break;
		case 0:
			//删除收藏和删除最访都走删除最访的方法
			rtn = deleteMostVisist(context,url);
			break;

		default:
			throw new RuntimeException("只支持添加和删除");
		}
		return rtn;
	}

	
	
	public static boolean isExBookmark(Context context,String url){
		// A null context or empty url gives false without a query; otherwise the result is true
		// when any row with the url is flagged as a bookmark.
		if (context == null || TextUtils.isEmpty(url)) {
			return false;
		}
		Cursor mobilelinkCursor = context.getContentResolver().query(BrowserContract.History.CONTENT_URI, null,
				"url=? and is_bookmark=1 ", new String[] { url }, null);	
		
		if (mobilelinkCursor != null && mobilelinkCursor.getCount() > 0) {
			mobilelinkCursor.close();
			return true;
		}else{
			mobilelinkCursor.close();
			return false;
		}
		

	}
	
	
	
		
}
