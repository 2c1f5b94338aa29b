/*
 * Loads every history row with at least one visit in the background and turns each into a
 * HistoryEntry, newest first. It queries the browser history content provider through the
 * application's content resolver and reads five columns in a fixed order. Any failure while
 * querying or reading is printed, and whatever list has been built so far is returned, so the
 * result is partial or empty but never null.
 */
package com.veltetor.browser.history;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.veltetor.browser.BrowserContract;
import com.veltetor.compats.CompatBrowser;

import java.util.ArrayList;
import java.util.List;

public class HistoryItemLoader extends AsyncTaskLoader<List<HistoryEntry>> {

    /**
     * The order must match the index constants below, which are used to read the cursor.
     */
    private final String[] projection = {
            "_id",
            "date",
            "title",
            "url",
            "favicon"};

    private final int idColumn = 0;
    private final int dateColumn = 1;
    private final int titleColumn = 2;
    private final int urlColumn = 3;
    private final int faviconColumn = 4;

    /**
     * Appended verbatim to the ORDER BY text, e.g. "LIMIT 50" gives "date DESC , _id DESC LIMIT
     * 50"; null or empty adds nothing.
     */
    private String sortSuffix = null;

    public HistoryItemLoader(Context context) {
        super(context);
    }

    /**
     * Sets a suffix appended to the sort order.
     */
    public void setSortSuffix(String sql) {
        sortSuffix = sql;
    }

    @Override
    public List<HistoryEntry> loadInBackground() {
        List<HistoryEntry> list = new ArrayList<>();
        Cursor cursor = null;
        // _id breaks ties between rows with the same date, with higher ids first.
        String sortOrder = "date DESC , _id DESC " + (TextUtils.isEmpty(sortSuffix) ? "" : sortSuffix);
        try {
            // Uses the application's resolver rather than the loader's context;
            // buildUpon().build() yields an equal Uri.
            cursor = CompatBrowser.getApplication().getContentResolver().query(BrowserContract.History.CONTENT_URI.buildUpon().build(), projection, "visits > 0", null, sortOrder);
            // moveToFirst is false on an empty cursor, which leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HistoryEntry entity = new HistoryEntry();
                    entity.setId(cursor.getString(idColumn));
                    entity.setTitle(cursor.getString(titleColumn));
                    entity.setUrl(cursor.getString(urlColumn));
                    entity.setDate(cursor.getLong(dateColumn));
                    // The favicon column may hold no data; both row layouts fall back to a globe
                    // icon when the bytes are null.
                    entity.setFavicon(cursor.getBlob(faviconColumn));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when reading throws.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
