/*
 * Every query and update goes through the provider's bookmark and history uris, and most methods
 * catch exceptions, returning false, 0, -1, null or the bare bookmarks uri instead. Local changes
 * set dirty = 1 and a modified time. Rows copied from the server by savePcBookmarks are written
 * with dirty = 0 under the PC folder. Lookups and updates are scoped by folderSelection, which
 * turns a folder id into a category clause, so the same url can live once in each list. parseTime
 * turns text times into milliseconds and falls back to the current time.
 */
package com.veltetor.browser.bookmark.syncbookmark;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.veltetor.browser.BrowserContract;
import com.veltetor.browser.bookmark.syncbookmark.model.BookmarkJsonItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes bookmark rows through the browser provider. Bookmarks of the user's list
 * hang under parent "10000" with account_name 2345; a folder id of "news_collect" names the
 * saved-news list (category news_collect), any other folder id ("root") the ordinary list.
 * Removing a bookmark marks its row deleted (deleted = 1) so a later sync can report it.
 */
public class BookmarkRepository {

    /**
     * Written as account_name on every row this class inserts.
     */
    static final String ACCOUNT_NAME = "2345";
    /** The parent of the bookmarks that came from the server (the PC folder). */
    static final String PC_FOLDER_ID = "10001";

    private BookmarkRepository() {
    }

    /**
     * The category column value for a folder id: news_collect for the news list, null otherwise.
     */
    static String categoryOf(String folderId) {
        // On insert this gives the category value, and folderSelection reads rows back the same
        // way. A null category falls under the ordinary list's clause.
        return BookmarkSyncHelper.isNewsCollectFolder(folderId) ? BookmarkSyncHelper.NEWS_COLLECT : null;
    }

    /**
     * The result is appended after an existing condition, hence the leading " and ". The news
     * folder id gives an equality test on the category. Any other id gives a clause that also
     * accepts a null category, because a comparison with null in SQL is never true by itself.
     */
    private static String folderSelection(String folderId) {
        return BookmarkSyncHelper.isNewsCollectFolder(folderId)
                ? " and category = '" + BookmarkSyncHelper.NEWS_COLLECT + "'"
                : " and (category is null or category != '" + BookmarkSyncHelper.NEWS_COLLECT + "')";
    }

    private static boolean exists(Context context, String column, String value, String parentId, String folderId) {
        // An empty value never matches, so no query is made.
        if (context == null || TextUtils.isEmpty(value)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Only live rows that are not folders count (folder = 0, deleted = 0), so a removed
            // bookmark with the same url does not block adding it again.
            cursor = context.getContentResolver().query(BrowserContract.Bookmarks.CONTENT_URI, new String[]{"_id"},
                    column + " = ? and parent = ? and folder = 0 and deleted = 0" + folderSelection(folderId),
                    new String[]{value, parentId}, null);
            // Only whether any row matched is passed on, not how many.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True when a bookmark (not deleted) with this url hangs under parentId in the folder.
     */
    public static boolean isUrlExists(Context context, String url, String parentId, String folderId) {
        return exists(context, "url", url, parentId, folderId);
    }

    public static boolean isTitleExists(Context context, String title, String parentId, String folderId) {
        // This is the same test as isUrlExists, applied to the title column.
        return exists(context, "title", title, parentId, folderId);
    }

    public static boolean isBookmarked(Context context, String url, String parentId, String folderId) {
        // Gives exactly the answer of isUrlExists.
        return isUrlExists(context, url, parentId, folderId);
    }

    /**
     * Inserts a bookmark under parent 10000; base is its creation time in milliseconds as text
     * (the current time when not a number). Returns the new row's uri, or null on failure.
     */
    public static Uri insertBookmark(Context context, String url, String title, String base, String folder, String reserved) {
        if (context == null) {
            return null;
        }
        // base is parsed once, so created, modified and sort share one value. For example, "1000"
        // gives 1000 in all three, while "abc" gives the current time.
        long time = parseTime(base);
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("folder", 0);
        values.put("parent", 10000);
        values.put("deleted", 0);
        // dirty = 1 sets the row apart from rows copied from the server, which are written with 0.
        values.put("dirty", 1);
        values.put("account_name", ACCOUNT_NAME);
        values.put("category", categoryOf(folder));
        values.put("reserved", reserved);
        // The raw text is kept in base beside the parsed time.
        values.put("base", base);
        values.put("created", time);
        values.put("modified", time);
        values.put("sort", time);
        try {
            return context.getContentResolver().insert(BrowserContract.Bookmarks.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Marks the visited pages with this url as bookmarked, so history shows the star.
     */
    public static void recordBookmark(Context context, String url, String title, String base, String folder) {
        // Only the history flag is set here; no bookmark row is written.
        setHistoryBookmarkFlag(context, url, 1);
    }

    private static void setHistoryBookmarkFlag(Context context, String url, int flag) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("is_bookmark", flag);
        try {
            // Every history row with this url is updated, so all visits of the page change
            // together.
            context.getContentResolver().update(BrowserContract.History.CONTENT_URI, values, "url = ?", new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the bookmark with this url from the folder (marks it deleted).
     */
    public static int updateBookmark(Context context, String url, String folder) {
        if (context == null || TextUtils.isEmpty(url)) {
            return 0;
        }
        ContentValues values = new ContentValues();
        // This is a soft delete: the row stays with deleted = 1 and dirty = 1, and the queries in
        // this class skip it through deleted = 0.
        values.put("deleted", 1);
        values.put("dirty", 1);
        values.put("modified", System.currentTimeMillis());
        int count = 0;
        try {
            count = context.getContentResolver().update(BrowserContract.Bookmarks.CONTENT_URI, values,
                    "url = ? and deleted = 0" + folderSelection(folder), new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The history flag is cleared whatever the update count was, including 0.
        setHistoryBookmarkFlag(context, url, 0);
        return count;
    }

    /**
     * Marks the rows with these ids deleted, with time (milliseconds as text) as their change time.
     */
    public static int deleteBookmarks(Context context, HashSet<String> ids, String time, String folder) {
        // An empty set returns early, so an "IN ()" clause is never built.
        if (context == null || ids == null || ids.isEmpty()) {
            return 0;
        }
        // One placeholder is built per id, so the ids are bound as arguments. For example, three
        // ids give "_id IN (?,?,?)".
        StringBuilder in = new StringBuilder();
        String[] args = new String[ids.size()];
        int i = 0;
        for (String id : ids) {
            if (i > 0) {
                in.append(",");
            }
            in.append("?");
            args[i++] = id;
        }
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        values.put("dirty", 1);
        // A time that is not made of digits falls back to the current time.
        values.put("modified", parseTime(time));
        try {
            return context.getContentResolver().update(BrowserContract.Bookmarks.CONTENT_URI, values,
                    "_id IN (" + in + ")", args);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Stores an edited bookmark: the row rowId, or when that is unknown the row with the old url
     * and title in the category. Returns the row's uri, or the bookmarks uri when no row matched.
     */
    public static Uri updateBookmarkRecord(Context context, String url, String title, String rowId,
                                           String oldTitle, String oldUrl, String category) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("dirty", 1);
        values.put("modified", System.currentTimeMillis());
        if (context == null) {
            return BrowserContract.Bookmarks.CONTENT_URI;
        }
        try {
            // A digit-only row id is tried first. When it updates no row, the lookup by old url
            // and title follows.
            if (!TextUtils.isEmpty(rowId) && TextUtils.isDigitsOnly(rowId)) {
                Uri uri = ContentUris.withAppendedId(BrowserContract.Bookmarks.CONTENT_URI, Long.parseLong(rowId));
                if (context.getContentResolver().update(uri, values, null, null) > 0) {
                    return uri;
                }
            }
            // findId does not catch its own failures; they land in the catch below.
            String id = findId(context, oldUrl, oldTitle, category);
            if (id != null) {
                Uri uri = ContentUris.withAppendedId(BrowserContract.Bookmarks.CONTENT_URI, Long.parseLong(id));
                // The update count is not checked here; once an id is found, its uri is returned.
                context.getContentResolver().update(uri, values, null, null);
                return uri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bare bookmarks uri, without an id, is what callers get when no row was matched or a
        // step threw.
        return BrowserContract.Bookmarks.CONTENT_URI;
    }

    private static String findId(Context context, String url, String title, String category) {
        // A null url finds nothing. A null title drops the title condition, which is how
        // saveRecord matches by url alone.
        if (url == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            String selection = "url = ? and deleted = 0" + folderSelection(category);
            String[] args = new String[]{url};
            if (title != null) {
                selection += " and title = ?";
                args = new String[]{url, title};
            }
            cursor = context.getContentResolver().query(BrowserContract.Bookmarks.CONTENT_URI, new String[]{"_id"},
                    selection, args, null);
            // When several rows match, only the first is used.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes new sort values: the map holds row id to sort value.
     */
    public static int insertBookmarks(Context context, HashMap<String, String> bookmarks, String folder) {
        if (context == null || bookmarks == null || bookmarks.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (Map.Entry<String, String> entry : bookmarks.entrySet()) {
            // Each entry updates one existing row by its id, and keys that are null or not digits
            // are skipped. For example, {"7":"300", "x":"5"} touches only row 7.
            if (entry.getKey() == null || !TextUtils.isDigitsOnly(entry.getKey())) {
                continue;
            }
            ContentValues values = new ContentValues();
            // The sort value is stored as given, without parsing.
            values.put("sort", entry.getValue());
            values.put("dirty", 1);
            // A failing row is logged and skipped, so the count covers only the rows that were
            // updated.
            try {
                count += context.getContentResolver().update(
                        ContentUris.withAppendedId(BrowserContract.Bookmarks.CONTENT_URI, Long.parseLong(entry.getKey())),
                        values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Saves a bookmark given as a sync record: updates the row with the same url in the folder,
     * or inserts one. Returns the row id, or -1 on failure.
     */
    public static long saveRecord(Context context, BookmarkJsonItem item, String time, String folder) {
        if (context == null || item == null || TextUtils.isEmpty(item.url)) {
            return -1;
        }
        // The lookup ignores the title, so a record with a url already in the folder rewrites that
        // row's title instead of adding a second row.
        String id = findId(context, item.url, null, folder);
        if (id != null) {
            ContentValues values = new ContentValues();
            values.put("title", item.title);
            values.put("modified", parseTime(time));
            values.put("dirty", 1);
            // This update and the findId lookup above are not wrapped in a catch, so their
            // exceptions reach the caller.
            context.getContentResolver().update(
                    ContentUris.withAppendedId(BrowserContract.Bookmarks.CONTENT_URI, Long.parseLong(id)), values, null, null);
            return Long.parseLong(id);
        }
        // A new row goes under parent 10000 through insertBookmark, with time as both its base
        // text and its creation time.
        Uri uri = insertBookmark(context, item.url, item.title, time, folder, item.reserved);
        if (uri == null) {
            return -1;
        }
        // parseId reads the id at the end of the uri the provider returned.
        return ContentUris.parseId(uri);
    }

    /**
     * The bookmarks (not deleted, outside the news list) as sync records, oldest first.
     */
    public static List<BookmarkJsonItem> loadSyncRecords(Context context) {
        List<BookmarkJsonItem> items = new ArrayList<>();
        if (context == null) {
            return items;
        }
        Cursor cursor = null;
        try {
            // The ordinary-list clause leaves out saved-news rows. Parent is not filtered, so rows
            // under both 10000 and 10001 are read.
            cursor = context.getContentResolver().query(BrowserContract.Bookmarks.CONTENT_URI,
                    new String[]{"_id", "sourceid", "folder", "title", "url", "parent", "created", "modified", "sort", "category"},
                    "deleted = 0" + folderSelection(BookmarkSyncHelper.ROOT), null, "created ASC, _id ASC");
            // The null check sits in the loop condition, so a null cursor simply yields an empty
            // list.
            while (cursor != null && cursor.moveToNext()) {
                BookmarkJsonItem item = new BookmarkJsonItem();
                // Columns are read by position, so these indexes must follow the order of the
                // projection above.
                item.rowId = cursor.getString(0);
                item.serverId = cursor.getString(1);
                item.folder = cursor.getString(2);
                item.title = cursor.getString(3);
                item.url = cursor.getString(4);
                item.parentId = cursor.getString(5);
                item.createdTime = cursor.getString(6);
                item.modifiedTime = cursor.getString(7);
                item.sort = cursor.getString(8);
                item.category = cursor.getString(9);
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Stores the server's bookmarks in the PC folder (parent 10001): each link not already there is
     * inserted as a synced row. Returns how many were added.
     */
    public static int savePcBookmarks(Context context, List<BookmarkJsonItem> items) {
        // items must be non-null; each entry is read directly.
        int count = 0;
        for (BookmarkJsonItem item : items) {
            // Entries are skipped when they have no url, have folder "1", or have a url already
            // live in the PC folder, so running the download again adds no duplicates. Each insert
            // is visible to the next isUrlExists call, so repeats within one list are skipped too.
            if (TextUtils.isEmpty(item.url) || "1".equals(item.folder)
                    || isUrlExists(context, item.url, PC_FOLDER_ID, BookmarkSyncHelper.ROOT)) {
                continue;
            }
            long time = parseTime(item.createdTime);
            ContentValues values = new ContentValues();
            values.put("url", item.url);
            values.put("title", item.title);
            values.put("folder", 0);
            // The parent is parsed from the same constant that isUrlExists compares against.
            values.put("parent", Long.parseLong(PC_FOLDER_ID));
            values.put("deleted", 0);
            // dirty = 0 here, unlike locally inserted rows, which get 1.
            values.put("dirty", 0);
            values.put("account_name", ACCOUNT_NAME);
            values.put("sourceid", item.serverId);
            values.put("created", time);
            values.put("modified", parseTime(item.modifiedTime));
            // An empty sort falls back to the creation time as text. For example, createdTime
            // "1000" with no sort gives sort "1000".
            values.put("sort", TextUtils.isEmpty(item.sort) ? String.valueOf(time) : item.sort);
            // The count only grows when the provider returned a uri.
            if (context.getContentResolver().insert(BrowserContract.Bookmarks.CONTENT_URI, values) != null) {
                count++;
            }
        }
        return count;
    }

    static long parseTime(String time) {
        // Only a plain digit string is parsed. For example, "1500" gives 1500, while "", null,
        // "-5" or "1.5" give the current time.
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            try {
                return Long.parseLong(time);
            } catch (NumberFormatException e) {
                // too long for a long
            }
        }
        return System.currentTimeMillis();
    }
}
