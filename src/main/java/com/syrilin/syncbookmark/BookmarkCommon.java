/*
 * Wraps BookmarkDao so that each bookmark write runs on a newly started thread, and the caller
 * returns at once with no result or error. Only delBookmarkForUrl and isExBookmark run on the
 * caller's thread and pass back the DAO's answer. Each write gets its own thread, so two calls
 * made back to back have no set order of completion.
 */
package com.syrilin.syncbookmark;

import android.content.Context;
import android.database.Cursor;

import com.syrilin.provider.BrowserContract;
import com.syrilin.utils.Log2345;

import java.util.HashSet;

public class BookmarkCommon {
	
	protected static final String TAG = "BookmarkCommon";

	public static void addBookmark(final Context mContext,final String urlString,final String titleString){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BookmarkDao.addBookmark(mContext, urlString, titleString);				
			}
		}).start();		
	}
	
	public static void delBookmark(final Context mContext,final String _id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BookmarkDao.delBookmark(mContext, _id);				
			}
		}).start();
	}
	
	/*根据URL删除书签*/
	public static int delBookmarkForUrl(final Context mContext,final String urllink){
		
		int delnum = BookmarkDao.delBookmarkforurl(mContext, urllink);
		return delnum;
		
	}
	
	
	/**
	 * synchronized covers only starting the thread, not the deletes. The thread empties the
	 * caller's set once every id has been unflagged; an exception stops the loop and leaves the
	 * set as it was.
	 */
	public static synchronized void  delBookmarks(final Context mContext,final HashSet<String> ids){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (String _idstring : ids) {
						BookmarkDao.delBookmark(mContext, _idstring);
					}
					ids.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public static boolean isExBookmark(final Context mContext,String url){
		return BookmarkDao.isExBookmark(mContext, url);
	}
	
	
	public static void editBookmark(final Context mContext,final String _id,final String url,final String title, final String oldtitle, final String oldurl){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BookmarkDao.editBookmark(mContext, url, title, _id, oldtitle, oldurl);				
			}
		}).start();
	}
	
	public static void testBookmark(final Context mContext){

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Counts bookmark rows that are dirty, not deleted, not folders and have no
				// sourceid, and logs that number.
				String selection = "dirty=? and sourceid IS NULL and deleted=? and folder=?";
				String[] selectionArgs = new String[] {"1","0","0"};
				Cursor addBookmarkCursor2 = mContext.getContentResolver().query(BrowserContract.Bookmarks.CONTENT_URI, null, selection, selectionArgs, null);
				Log2345.d(TAG, "测试:"+addBookmarkCursor2.getCount());
			}
		}).start();
	}
		
	
}
