package com.veltetor.browser.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.veltetor.browser.BrowserContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads bookmark rows as {@link BookmarkEntity} objects, largest sort value first. Without a
 * selection of its own it loads the user's list: rows under parent 10000, not deleted and outside
 * the saved-news list. Folders come back with isFolder "1" and their title as folder name.
 */
public class BookmarkLoader2 extends AsyncTaskLoader<List<BookmarkEntity>> {

    static final String[] PROJECTION = new String[]{
            "_id",      // 0
            "title",    // 1
            "url",      // 2
            "folder",   // 3
            "parent",   // 4
            "sourceid", // 5
            "sort",     // 6
            "favicon",  // 7
            "category"  // 8
    };

    static final String DEFAULT_SELECTION = "parent = ? and deleted = ? and (category is null or category != ?)";
    static final String[] DEFAULT_SELECTION_ARGS = new String[]{"10000", "0", "news_collect"};
    static final String SORT_ORDER = "sort desc, _id desc";

    private String selection;
    private String[] selectionArgs;
    /**
     * The signed-in account the list is loaded for. Bookmarks are kept under the shared account
     * name 2345, so these do not narrow the rows.
     */
    private final String accountId;
    private final String accountName;

    public BookmarkLoader2(Context context, String accountId, String accountName) {
        super(context);
        this.accountId = accountId;
        this.accountName = accountName;
        this.selection = DEFAULT_SELECTION;
        this.selectionArgs = DEFAULT_SELECTION_ARGS;
    }

    /**
     * A loader with a fixed selection; its arguments come from setSelectionArgs.
     */
    public BookmarkLoader2(Context context, String selection) {
        super(context);
        this.accountId = null;
        this.accountName = null;
        this.selection = selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    @Override
    public List<BookmarkEntity> loadInBackground() {
        List<BookmarkEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(BrowserContract.Bookmarks.CONTENT_URI, PROJECTION,
                    selection, selectionArgs, SORT_ORDER);
            while (cursor != null && cursor.moveToNext()) {
                BookmarkEntity entity = new BookmarkEntity();
                entity.setId(cursor.getString(0));
                entity.setTitle(cursor.getString(1));
                entity.setUrl(cursor.getString(2));
                boolean folder = cursor.getInt(3) == 1;
                entity.setIsFolder(folder ? BookmarkEntity.FOLDER_TYPE : BookmarkEntity.LINK_TYPE);
                if (folder) {
                    entity.setFolderName(cursor.getString(1));
                }
                entity.setParent(cursor.getString(4));
                entity.setSourceId(cursor.getString(5));
                entity.setSort(cursor.getString(6));
                entity.setFavIcon(cursor.getBlob(7));
                entity.category = cursor.getString(8);
                list.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
