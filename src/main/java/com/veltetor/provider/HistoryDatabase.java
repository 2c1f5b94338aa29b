/*
 * Static helpers that read flagged rows from a history table and insert HistoryEntry lists into
 * bookmarks and history tables. loadBookmarks and loadHistory select rows whose is_bookmark or
 * is_history is '1' and map title, url and date into entries. hasBookmarkColumn inspects the
 * table's schema text, so callers can test for the is_bookmark column before loading bookmarks.
 * insertBookmarks and insertHistory insert each entry separately.
 */
package com.veltetor.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltetor.base.statistics.UmengReporter;
import com.veltetor.browser.history.HistoryEntry;

import java.util.ArrayList;
import java.util.List;

public class HistoryDatabase {
	
	
	public static List<HistoryEntry> loadBookmarks(SQLiteDatabase db) {
		// A null db yields an empty list rather than null, and so does a query with no matching
		// rows.
		List<HistoryEntry> bookmarks = new ArrayList<HistoryEntry>();
		if (db == null)
			return bookmarks;
		Cursor c = null;
		try {
			// The flag is matched as the text '1', and column indexes are looked up by name for
			// every row.
			c = db.rawQuery("SELECT * FROM history where is_bookmark ='1' ", null);
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					HistoryEntry entry = new HistoryEntry();
					entry.setTitle(c.getString(c.getColumnIndex("title")));
					entry.setUrl(c.getString(c.getColumnIndex("url")));
					entry.setDate(c.getLong(c.getColumnIndex("date")));
					bookmarks.add(entry);
				}

			}
		} finally {
			// The finally block closes the cursor even if a column read throws, while the
			// exception still propagates to the caller.
			if (c != null)
				c.close();
		}
		return bookmarks;
	}
	
	/**
	 * Works like loadBookmarks but filters on is_history; a row with both flags appears in both
	 * lists.
	 */
	public static List<HistoryEntry> loadHistory(SQLiteDatabase db) {
		List<HistoryEntry> historys = new ArrayList<HistoryEntry>();
		if (db == null)
			return historys;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM history where is_history ='1' ", null);
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					HistoryEntry entry = new HistoryEntry();
					entry.setTitle(c.getString(c.getColumnIndex("title")));
					entry.setUrl(c.getString(c.getColumnIndex("url")));
					entry.setDate(c.getLong(c.getColumnIndex("date")));
					historys.add(entry);
				}

			}
		} finally {
			if (c != null)
				c.close();
		}
		return historys;
	}
	
	public static boolean hasBookmarkColumn(SQLiteDatabase db){
		if (db == null)
			return false;
		boolean hasBookmarkColumn = false;
		Cursor c = null;
		try {
			// Searches the stored CREATE statement text for is_bookmark, so any match in that text
			// counts, not only a real column definition.
			c = db.rawQuery("SELECT sql FROM sqlite_master WHERE type= 'table' AND name = 'history' AND sql like '%is_bookmark%'", null);
			if (c != null && c.getCount() > 0) {
				hasBookmarkColumn = true;
			}
		} finally {
			if (c != null)
				c.close();
		}
		return hasBookmarkColumn;
	}
	
	
    /**
     * Each entry gets fixed values for folder, parent, position, account_name and dirty; title and
     * url are also copied into sync3 and sync4, and date goes to created.
     */
    public static void insertBookmarks(Context context, SQLiteDatabase db, List<HistoryEntry> bookmarks) {
        if (db == null) {
            return;
        }
        for (HistoryEntry item : bookmarks) {
        	// A failing insert is printed and reported and the loop continues; with no
        	// transaction, rows inserted before the failure stay.
        	try {
        		db.execSQL("INSERT INTO bookmarks"
                        + " (title, url, sync3, sync4, folder,parent,position,account_name,dirty,created)"
                        + " VALUES (?,?,?,?,?,?,?,?,?,?);",
                new Object[] {item.getTitle(),item.getUrl(),item.getTitle(), item.getUrl(),0,10000,1000000,2345,1,item.getDate()});
			} catch (Exception e) {
				e.printStackTrace();
				UmengReporter.reportError("report error onUpgrade saveBookmarkToBrowser:" + e);
			}
            
        }
    }
    
    public static void insertHistory(Context context, SQLiteDatabase db, List<HistoryEntry> bookmarks) {
        if (db == null) {
            return;
        }
        for (HistoryEntry item : bookmarks) {
        	try {
        		// Each entry is stored with visits set to 1 and user_entered set to 0.
        		db.execSQL("INSERT INTO history"
                        + " (title, url, date,visits,user_entered)"
                        + " VALUES (?,?,?,?,?);",
                new Object[] {item.getTitle(),item.getUrl(),item.getDate(), 1,0});
			} catch (Exception e) {
				e.printStackTrace();
				UmengReporter.reportError("report error onUpgrade saveHistoryToBrowser:" + e);
			}
            
        }
    }

}
