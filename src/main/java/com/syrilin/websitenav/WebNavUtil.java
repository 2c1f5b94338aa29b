/*
 * Static helpers for the website navigation screen that read and write values in the default
 * shared preferences and query or delete rows through the browser content provider. The preference
 * pairs keep a navigation data version and a most-visited visibility flag. The provider helpers
 * fetch a stored favicon by URL, look up a bookmark URL by title, list frequently visited history
 * and delete history rows by URL. Cursors from getMostVisitHistory belong to the caller, which
 * must close them; the other helpers close their own.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syrilin.R;
import com.syrilin.provider.BrowserContract;
import com.syrilin.utils.Log2345;

public class WebNavUtil {
	public static final String IS_SHOW_MOST_VISIT = "IS_SHOW_MOST_VISIT";
	static String tag = WebNavUtil.class.getSimpleName();
	public final static String WebNavPreferencesName = "WebNav";

	public static long getCurrentDataNavVersion(Context context) {
		long version = 0;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A version is reported only while the navigation data key exists; without it the version
		// key is removed and 0 is returned, so a version never outlives its data.
		if (sharedPreferences.contains("WebsiteNavJsonData")) {
			version = sharedPreferences.getLong("WebsiteNavJsonDataVersion", 0);
		} else
			sharedPreferences.edit().remove("WebsiteNavJsonDataVersion")
					.commit();

		return version;
	}

	public static void setCurrentDataNavVersion(Context context, long version) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes synchronously, so a following getCurrentDataNavVersion sees the new value.
		sharedPreferences.edit().putLong("WebsiteNavJsonDataVersion", version)
				.commit();
	}

	/**
	 * 判断热门导航是否显示
	 */
	public static boolean isShowMostVisit(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true, so the most-visited section shows until false is stored.
		boolean show = sharedPreferences.getBoolean(
				"MostVisited", true);
		return show;
	}

	public static void setShowMostVisitPreference(Context context,
			boolean showMostVisit) {
		// Writes to the default preferences, where the setting and isShowMostVisit keep it,
		// through a synchronous commit.
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences.edit()
				.putBoolean("MostVisited", showMostVisit)
				.commit();
	}

	/**
	 * Favicon edge length in pixels, read from resources on first use; -1 marks it as not yet
	 * loaded.
	 */
	private static int faviconSize = -1;

	public static Drawable getIcoFromUrl(Context context, String url) {
		Drawable ico = null;
		// Returns null for an empty URL, for no matching image row, or for a row whose favicon
		// blob is null.
		if (!TextUtils.isEmpty(url)) {
			if (faviconSize == -1)
				faviconSize = (int) context.getResources().getDimension(
						R.dimen.website_nav_cell_fav_icon_height);
			String whereClause = "url_key=?";
			Cursor c = context.getContentResolver().query(
					BrowserContract.Images.CONTENT_URI, null, whereClause,
					new String[] { url }, null);
			// Only the first matching row is used.
			if (c != null && c.moveToFirst()) {
				byte[] blob = c.getBlob(c
						.getColumnIndex("favicon"));
				if (blob != null) {
					Bitmap bm_temp = BitmapFactory.decodeByteArray(blob, 0,
							blob.length);
					ico = new BitmapDrawable(context.getResources(), bm_temp);
					
					 Bitmap bm = null;
					 // The scratch bitmap uses ARGB_8888 when the icon has transparency and the
					 // smaller RGB_565 when it is opaque. On OutOfMemoryError bm stays null,
					 // drawing is skipped, and the icon is still returned.
					 try{
						 bm = Bitmap.createBitmap(ico.getIntrinsicWidth(),
								ico.getIntrinsicHeight(),
								ico.getOpacity() != PixelFormat.OPAQUE? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
				             }catch(OutOfMemoryError oom){
				            	 Log2345.d(tag,"get most visit icon oom...");
				                 System.gc();
				             }
					 // The bounds fix the drawn size to faviconSize on both sides, whatever the
					 // decoded image size.
					 ico.setBounds(0, 0, faviconSize, faviconSize);
					 if(bm!= null)
					 {
						 Canvas canvas = new Canvas(bm);
						 ico.draw(canvas);
						 bm.recycle();
					 }
					 
					// The cursor is closed before this early return; the later close covers every
					// other path.
					c.close();
					return ico;
				}
			}
			if (c != null)
				c.close();
		}
		return ico;
	}
	
	/**
	 * 对当前的URL,从数据库top6里将其删除
	 */
	public static  void delOneFormTop6(Context mContext,String id){
		// The argument is matched against the url column, and every history row with that URL is
		// deleted; a null or empty value deletes nothing.
		if (!TextUtils.isEmpty(id)) {
			final String selection = "url == ? ";
			final String[] selectionArgs = new String[] {id };
			mContext.getContentResolver().delete(BrowserContract.History.CONTENT_URI,
					selection, selectionArgs);
		}
	}
	
	public static String getNameForWebsite(Context context ,String urlname){
		final String fields[] = { "url" };
		String url = null;
		// Returns the url column of the first bookmark whose title equals urlname, or null when
		// none matches.
		Cursor websiteGetResult  =  context.getContentResolver().query(
				BrowserContract.Bookmarks.CONTENT_URI, fields,
				"title=?",new String[]{urlname}, null);
		if(websiteGetResult.getCount()>0){
			websiteGetResult.moveToFirst();
			url =  websiteGetResult.getString(websiteGetResult.getColumnIndex("url"));
		} 
		websiteGetResult.close();
		return url;
	}
	
	public static Cursor getMostVisitHistory(Context mContext,int MOST_VISIT_ITEM_COUNT){
		Cursor cursor = null;
		try {
			final String[] HISTORY_PROJECTION = new String[] {
					"_id", // 0
					"title", // 1
					"url", // 2
					"visits" // 3
			};

			// The limit is appended to the sort order, so a count of 6 gives "visits desc limit
			// 6": at most six rows with more than three visits, most visited first. On any
			// exception the stack trace is printed and null is returned.
			cursor = mContext.getContentResolver().query(
					BrowserContract.History.CONTENT_URI,
					HISTORY_PROJECTION,
					"visits > 3",
					null,
					"visits desc limit "
							+ MOST_VISIT_ITEM_COUNT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
		
	}

}
