/*
 * Loads non-folder, non-deleted bookmarks whose parent is 10000 from the bookmarks content
 * provider, ordered by the sort column descending. URIs given at construction or through setUri
 * both pass through buildUri.
 */
package com.veltetor.commwebsite;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.veltetor.provider.BrowserContract;

/**
 * 加载Bookmarks书签
 */
public class BookmarksLiteLoader extends CursorLoader {
	/**
	 * The index comments give each column's position in the returned cursor.
	 */
	public final static String[] PROJECTION = new String[] {
			"_id", 				// 0
			"url", 			    // 1
			"title", 			// 2
			"favicon", 			// 3
			"thumbnail", 		// 4
			"touch_icon", 		// 5
			"folder", 			// 6
			"position", 		// 7
			"parent", 			// 8
            "sourceid"          // 9
	};

    String primaryKey;
    String secondaryKey;

	// rows with sourceid -1 are left out
	static String SELECTION = "parent = ? and deleted = ? and folder = ? and (sourceid!=-1 or sourceid is null)";

	/**
	 * Bound in order to the three placeholders in SELECTION: parent 10000, deleted 0, folder 0.
	 */
	static String[] SELECTION_ARGS = new String[] {
        "10000",
        "0",
        "0"
    };
	/**
	 * Orders on a column that PROJECTION does not return.
	 */
	static String SORT_ORDER = "sort desc";

    public BookmarksLiteLoader(Context ctx, String s, String s2){
        super(ctx, buildUri(BrowserContract.Bookmarks.CONTENT_URI,s,s2), PROJECTION, SELECTION,
                SELECTION_ARGS, SORT_ORDER);
        primaryKey = s;
        secondaryKey = s2;
    }

    static Uri buildUri(Uri url, String pKey, String sKey) {
        return url.buildUpon().build();
    }

    @Override
    public void setUri(Uri uri) {
        // Routed through buildUri so a replacement URI is handled like the constructor's.
        super.setUri(buildUri(uri, primaryKey, secondaryKey));
    }

    @Override
    public void setSelection(String selection) {
        // A replacement selection also needs selection arguments that match its placeholders.
        super.setSelection(selection);
    }

    @Override
    public void setSelectionArgs(String[] selectionArgs) {
        super.setSelectionArgs(selectionArgs);
    }
}
