/*
 * Stores browser data in one SQLite file and exposes it through content URIs. Every call first
 * maps the URI to a match code, ignoring its authority, and then tableFor picks the table or view.
 * Id URIs get an extra "_id = ?" clause, with the id bound ahead of the caller's arguments. When a
 * write changes a row, it notifies the table URI rebuilt under the caller's authority, which is
 * also the URI that query cursors watch. The helper is created in onCreate, and the file is opened
 * on the first read or write.
 */
package com.veltetor.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.veltetor.browser.BrowserContract;

/**
 * The browser's own data: visited pages (history), bookmarks and folders, site images, tab
 * thumbnails and tab snapshots, plus a read-only view for address-bar suggestions. Registered
 * under {@link BrowserContract#AUTHORITY}. Every change notifies observers of the table's
 * content URI, so the history and bookmark pages reload.
 *
 * A URI ending in an id ("history/12") limits the call to that row. A "limit" query parameter
 * caps the rows a query returns.
 */
public class BrowserProvider2 extends ContentProvider {

    /**
     * Name and schema version of the SQLite file; onCreate builds every table at this version.
     */
    static final String DATABASE_NAME = "browser2.db";
    static final int DATABASE_VERSION = 1;

    static final String TABLE_HISTORY = "history";
    static final String TABLE_BOOKMARKS = "bookmarks";
    static final String TABLE_IMAGES = "images";
    static final String TABLE_THUMBNAILS = "thumbnails";
    static final String TABLE_SNAPSHOTS = "snapshots";
    static final String VIEW_OMNIBOX_SUGGESTIONS = "v_omnibox_suggestions";

    /**
     * Thumbnails of open tabs; a row's _id is the tab id.
     */
    public static final class Thumbnails {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BrowserContract.AUTHORITY_URI, "thumbnails");

        private Thumbnails() {
        }
    }

    /**
     * Saved state of open tabs, one row per tab id.
     */
    public static final class TabSnapshots {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BrowserContract.AUTHORITY_URI, "snapshots");

        private TabSnapshots() {
        }
    }

    /**
     * Read-only: bookmarks (bookmark = 1, with their parent, account and category) followed by
     * history rows (bookmark = 0, parent null), with title and url, for address-bar suggestions.
     */
    public static final class OmniboxSuggestions {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BrowserContract.AUTHORITY_URI, "omnibox_suggestions");

        private OmniboxSuggestions() {
        }
    }

    /**
     * Match codes: each table has a base code and, where rows can be addressed by id, the base
     * plus one.
     */
    private static final int HISTORY = 1000;
    private static final int HISTORY_ID = 1001;
    private static final int BOOKMARKS = 2000;
    private static final int BOOKMARKS_ID = 2001;
    private static final int IMAGES = 3000;
    private static final int THUMBNAILS = 4000;
    private static final int THUMBNAILS_ID = 4001;
    private static final int SNAPSHOTS = 5000;
    private static final int SNAPSHOTS_ID = 5001;
    private static final int OMNIBOX_SUGGESTIONS = 6000;

    /**
     * Shared by all instances and filled once when the class loads; patterns are registered under
     * the contract authority only, and match rewrites incoming URIs to it.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = BrowserContract.AUTHORITY;
        URI_MATCHER.addURI(a, "history", HISTORY);
        // # matches a numeric path segment, so "history/12" is an id URI while "history/abc" is no
        // match and makes match throw.
        URI_MATCHER.addURI(a, "history/#", HISTORY_ID);
        URI_MATCHER.addURI(a, "bookmarks", BOOKMARKS);
        URI_MATCHER.addURI(a, "bookmarks/#", BOOKMARKS_ID);
        // Images have no id form, so a single image can only be reached through a selection on
        // url_key.
        URI_MATCHER.addURI(a, "images", IMAGES);
        URI_MATCHER.addURI(a, "thumbnails", THUMBNAILS);
        URI_MATCHER.addURI(a, "thumbnails/#", THUMBNAILS_ID);
        URI_MATCHER.addURI(a, "snapshots", SNAPSHOTS);
        URI_MATCHER.addURI(a, "snapshots/#", SNAPSHOTS_ID);
        URI_MATCHER.addURI(a, "omnibox_suggestions", OMNIBOX_SUGGESTIONS);
    }

    /**
     * Set in onCreate; the provider methods assume it is non-null.
     */
    private DatabaseHelper openHelper;

    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name) {
            // No cursor factory; the version given decides whether onCreate or onUpgrade runs when
            // the file is first opened.
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A history row needs a url; visits starts at 0 and is_history at 1 when not given.
            db.execSQL("CREATE TABLE " + TABLE_HISTORY + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "title TEXT,"
                    + "url TEXT NOT NULL,"
                    + "created INTEGER,"
                    + "date INTEGER,"
                    + "visits INTEGER NOT NULL DEFAULT 0,"
                    + "user_entered INTEGER,"
                    + "favicon BLOB,"
                    + "is_history INTEGER NOT NULL DEFAULT 1,"
                    + "is_bookmark INTEGER NOT NULL DEFAULT 0,"
                    + "is_most_visist INTEGER NOT NULL DEFAULT 0"
                    + ");");
            // Indexes url so lookups by address avoid a full scan of history.
            db.execSQL("CREATE INDEX history_url_index ON " + TABLE_HISTORY + " (url);");

            // Only folder, position, dirty, deleted and version have column defaults; insert fills
            // created, modified and sort with the current time when they are missing.
            db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "title TEXT,"
                    + "url TEXT,"
                    + "folder INTEGER NOT NULL DEFAULT 0,"
                    + "parent INTEGER,"
                    + "position INTEGER NOT NULL DEFAULT 0,"
                    + "sort INTEGER,"
                    + "sourceid INTEGER,"
                    + "category TEXT,"
                    + "reserved TEXT,"
                    + "base TEXT,"
                    + "account_name TEXT,"
                    + "account_type TEXT,"
                    + "sync1 TEXT,"
                    + "sync2 TEXT,"
                    + "sync3 TEXT,"
                    + "sync4 TEXT,"
                    + "sync5 TEXT,"
                    + "dirty INTEGER NOT NULL DEFAULT 0,"
                    + "deleted INTEGER NOT NULL DEFAULT 0,"
                    + "version INTEGER NOT NULL DEFAULT 1,"
                    + "created INTEGER,"
                    + "modified INTEGER,"
                    + "favicon BLOB,"
                    + "thumbnail BLOB,"
                    + "touch_icon BLOB"
                    + ");");

            // url_key is unique, which is what lets insert replace the stored images of an address
            // instead of adding a second row.
            db.execSQL("CREATE TABLE " + TABLE_IMAGES + " ("
                    + "url_key TEXT UNIQUE NOT NULL,"
                    + "favicon BLOB,"
                    + "thumbnail BLOB,"
                    + "touch_icon BLOB"
                    + ");");

            // _id has no AUTOINCREMENT here, so a caller-chosen tab id is kept as the row id.
            db.execSQL("CREATE TABLE " + TABLE_THUMBNAILS + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "thumbnail BLOB NOT NULL"
                    + ");");

            db.execSQL("CREATE TABLE " + TABLE_SNAPSHOTS + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "url TEXT,"
                    + "title TEXT,"
                    + "date_created INTEGER,"
                    + "favicon BLOB,"
                    + "thumbnail BLOB,"
                    + "view_state BLOB"
                    + ");");

            // UNION ALL keeps duplicates, so an address that is both bookmarked and visited
            // appears twice, once per source. Folders, deleted bookmarks and never-visited history
            // rows are left out.
            db.execSQL("CREATE VIEW " + VIEW_OMNIBOX_SUGGESTIONS + " AS"
                    + " SELECT _id, url, title, 1 AS bookmark, 0 AS visits, modified AS date,"
                    + " parent, account_name AS account, category"
                    + " FROM " + TABLE_BOOKMARKS + " WHERE deleted = 0 AND folder = 0"
                    + " UNION ALL"
                    + " SELECT _id, url, title, 0 AS bookmark, visits, date,"
                    + " NULL AS parent, NULL AS account, NULL AS category"
                    + " FROM " + TABLE_HISTORY + " WHERE visits > 0");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is opened later, on the first query or
        // write.
        openHelper = new DatabaseHelper(getContext(), DATABASE_NAME);
        return true;
    }

    /**
     * Package-visible access to the helper, for code that needs the database directly.
     */
    SQLiteOpenHelper getDatabaseHelper() {
        return openHelper;
    }

    /**
     * A null table comes back only for codes that no pattern produces; match has already rejected
     * unknown URIs.
     */
    private static String tableFor(int match) {
        switch (match) {
            case HISTORY:
            case HISTORY_ID:
                return TABLE_HISTORY;
            case BOOKMARKS:
            case BOOKMARKS_ID:
                return TABLE_BOOKMARKS;
            case IMAGES:
                return TABLE_IMAGES;
            case THUMBNAILS:
            case THUMBNAILS_ID:
                return TABLE_THUMBNAILS;
            case SNAPSHOTS:
            case SNAPSHOTS_ID:
                return TABLE_SNAPSHOTS;
            case OMNIBOX_SUGGESTIONS:
                return VIEW_OMNIBOX_SUGGESTIONS;
            default:
                return null;
        }
    }

    private static boolean isIdUri(int match) {
        return match == HISTORY_ID || match == BOOKMARKS_ID || match == THUMBNAILS_ID || match == SNAPSHOTS_ID;
    }

    /**
     * The content URI observers of this table listen to.
     */
    private static Uri notifyUriFor(int match) {
        // The suggestions view maps to null, so query sets no notification URI on its cursors.
        switch (match) {
            case HISTORY:
            case HISTORY_ID:
                return BrowserContract.History.CONTENT_URI;
            case BOOKMARKS:
            case BOOKMARKS_ID:
                return BrowserContract.Bookmarks.CONTENT_URI;
            case IMAGES:
                return BrowserContract.Images.CONTENT_URI;
            case THUMBNAILS:
            case THUMBNAILS_ID:
                return Thumbnails.CONTENT_URI;
            case SNAPSHOTS:
            case SNAPSHOTS_ID:
                return TabSnapshots.CONTENT_URI;
            default:
                return null;
        }
    }

    /**
     * Paths are matched whatever the authority, so a subclass registered under another authority
     * (the old com.syrilin.provider.BookmarkProvider) serves the same tables.
     */
    private static int match(Uri uri) {
        int match = URI_MATCHER.match(uri.buildUpon().authority(BrowserContract.AUTHORITY).build());
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return match;
    }

    /**
     * Adds "_id = ?" for an id URI in front of the caller's selection; the id is bound as the
     * first argument.
     */
    private static String[] appendIdArgs(Uri uri, int match, String[] selectionArgs) {
        if (!isIdUri(match)) {
            return selectionArgs;
        }
        // parseId reads the last path segment, which the # pattern has already shown to be
        // numeric.
        String id = Long.toString(ContentUris.parseId(uri));
        if (selectionArgs == null || selectionArgs.length == 0) {
            return new String[]{id};
        }
        // Example: "history/12" with args ["x"] gives ["12", "x"], matching the "_id = ? AND (url
        // = ?)" selection that appendIdSelection builds.
        String[] args = new String[selectionArgs.length + 1];
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

    private static String appendIdSelection(int match, String selection) {
        if (!isIdUri(match)) {
            return selection;
        }
        if (TextUtils.isEmpty(selection)) {
            return "_id = ?";
        }
        // The caller's selection is wrapped in parentheses so an OR inside it cannot escape the id
        // restriction; its placeholders come after the id's, as appendIdArgs expects.
        return "_id = ? AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        String limit = uri.getQueryParameter(BrowserContract.PARAM_LIMIT);
        // A non-numeric limit such as "abc" is dropped and the query returns all rows, while "20"
        // caps it at 20.
        if (limit != null && !TextUtils.isDigitsOnly(limit)) {
            limit = null;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableFor(match));
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // No grouping or having; the caller's sort order and the checked limit are passed as
        // given.
        Cursor cursor = qb.query(db, projection, appendIdSelection(match, selection),
                appendIdArgs(uri, match, selectionArgs), null, null, sortOrder, limit);
        // The cursor watches the same authority-adjusted URI that insert, update and delete
        // notify, so changes made through either authority reload it.
        Uri notifyUri = onAuthorityOf(uri, notifyUriFor(match));
        if (cursor != null && notifyUri != null && getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), notifyUri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Unlike the other methods this does not throw on an unknown URI; it returns null instead.
        int match = URI_MATCHER.match(uri.buildUpon().authority(BrowserContract.AUTHORITY).build());
        String table = tableFor(match);
        if (table == null) {
            return null;
        }
        // Example: "bookmarks/3" gives vnd.android.cursor.item/bookmarks and "bookmarks" gives
        // vnd.android.cursor.dir/bookmarks.
        return (isIdUri(match) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        // && binds tighter than ||, so an insert into the view, or into any id URI other than a
        // thumbnail one, is refused.
        if (match == OMNIBOX_SUGGESTIONS || isIdUri(match) && match != THUMBNAILS_ID) {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        // A copy, so the defaults added below never change the caller's values.
        ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
        SQLiteDatabase db = openHelper.getWritableDatabase();
        long id;
        Uri base;
        switch (match) {
            case HISTORY: {
                long now = System.currentTimeMillis();
                // Missing date and created both get the same millisecond timestamp; values the
                // caller set are kept.
                if (!v.containsKey("date")) {
                    v.put("date", now);
                }
                if (!v.containsKey("created")) {
                    v.put("created", now);
                }
                id = db.insertOrThrow(TABLE_HISTORY, null, v);
                base = BrowserContract.History.CONTENT_URI;
                break;
            }
            case BOOKMARKS: {
                long now = System.currentTimeMillis();
                if (!v.containsKey("created")) {
                    v.put("created", now);
                }
                if (!v.containsKey("modified")) {
                    v.put("modified", now);
                }
                // sort defaults to the same millisecond value as created and modified.
                if (!v.containsKey("sort")) {
                    v.put("sort", now);
                }
                id = db.insertOrThrow(TABLE_BOOKMARKS, null, v);
                base = BrowserContract.Bookmarks.CONTENT_URI;
                break;
            }
            case IMAGES:
                // One row per url_key: a new image replaces the stored one.
                id = db.insertWithOnConflict(TABLE_IMAGES, null, v, SQLiteDatabase.CONFLICT_REPLACE);
                base = BrowserContract.Images.CONTENT_URI;
                break;
            case THUMBNAILS:
            case THUMBNAILS_ID:
                if (match == THUMBNAILS_ID) {
                    // The id from the URI overrides any _id in the values, so "thumbnails/5"
                    // always writes the row of tab 5.
                    v.put("_id", ContentUris.parseId(uri));
                }
                // The row id is the tab id, so saving a tab again replaces its thumbnail.
                id = db.insertWithOnConflict(TABLE_THUMBNAILS, null, v, SQLiteDatabase.CONFLICT_REPLACE);
                base = Thumbnails.CONTENT_URI;
                break;
            case SNAPSHOTS:
                // Snapshots also replace the existing row when the values carry an _id that is
                // already stored.
                id = db.insertWithOnConflict(TABLE_SNAPSHOTS, null, v, SQLiteDatabase.CONFLICT_REPLACE);
                base = TabSnapshots.CONTENT_URI;
                break;
            default:
                throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        // insertWithOnConflict reports failure as -1; nothing is notified then.
        if (id < 0) {
            return null;
        }
        // The returned URI, like the notification, uses the caller's authority: an insert into
        // other.authority/history returns other.authority/history/<new id>.
        base = onAuthorityOf(uri, base);
        notifyChange(base);
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (match == OMNIBOX_SUGGESTIONS) {
            throw new UnsupportedOperationException("Cannot delete from " + uri);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // A null selection on a table URI deletes every row in that table.
        int count = db.delete(tableFor(match), appendIdSelection(match, selection),
                appendIdArgs(uri, match, selectionArgs));
        // Observers are told only when at least one row was removed.
        if (count > 0) {
            notifyChange(onAuthorityOf(uri, notifyUriFor(match)));
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (match == OMNIBOX_SUGGESTIONS) {
            throw new UnsupportedOperationException("Cannot update " + uri);
        }
        // Null or empty values return 0 before the database is opened.
        if (values == null || values.size() == 0) {
            return 0;
        }
        ContentValues v = new ContentValues(values);
        // Every bookmark update refreshes modified unless the caller sets it, including updates
        // through an id URI.
        if ((match == BOOKMARKS || match == BOOKMARKS_ID) && !v.containsKey("modified")) {
            v.put("modified", System.currentTimeMillis());
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = db.update(tableFor(match), v, appendIdSelection(match, selection),
                appendIdArgs(uri, match, selectionArgs));
        if (count > 0) {
            notifyChange(onAuthorityOf(uri, notifyUriFor(match)));
        }
        return count;
    }

    /**
     * The table uri under the authority the call came in on.
     */
    private static Uri onAuthorityOf(Uri callUri, Uri tableUri) {
        // The table URI is kept as it is when the call had no authority or already used the
        // contract's.
        if (tableUri == null || callUri.getAuthority() == null
                || callUri.getAuthority().equals(tableUri.getAuthority())) {
            return tableUri;
        }
        return tableUri.buildUpon().authority(callUri.getAuthority()).build();
    }

    private void notifyChange(Uri uri) {
        // getContext is null until the provider is attached, so notifications are skipped then.
        if (uri != null && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
