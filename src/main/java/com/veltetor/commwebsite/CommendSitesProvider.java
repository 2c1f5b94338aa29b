/*
 * ContentProvider over the single SQLite table commendtable, backed by the shared
 * CommendDatabaseHelper obtained in onCreate. It recognises two URI shapes: the whole table, and
 * the table followed by a numeric id. getType maps them to dir and item MIME types, and update
 * uses that mapping to accept only whole-table URIs. query, insert, update and delete are
 * synchronized on the provider instance and print any exception instead of throwing. Writes notify
 * observers of the URI, and applyBatch wraps the inherited per-operation dispatch in one database
 * transaction.
 */
package com.veltetor.commwebsite;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CommendSitesProvider extends ContentProvider {
    CommendDatabaseHelper dbHelper;
    private static UriMatcher uriMatcher;
    private static final int MATCH_DIR = 1;
    private static final int MATCH_ITEM_ID = 2;
    /**
     * Whitelist for SQLiteQueryBuilder: columns named in a projection must be keys here, otherwise
     * the builder throws and query returns null.
     */
    private static HashMap<String, String> projectionMap;
    private static HashMap getProjectionMap() {
        if (projectionMap == null) {
            projectionMap = new HashMap<String, String>();
            projectionMap.put("", "");
            projectionMap.put("", "");
            projectionMap.put("title", "title");
            projectionMap.put("link", "link");
            projectionMap.put("icon", "icon");
            projectionMap.put("isDelAbled", "isDelAbled");
            projectionMap.put("isDeskTop", "isDeskTop");
            projectionMap.put("siteIndex", "siteIndex");
            projectionMap.put("isAddByUser", "isAddByUser");
            projectionMap.put("page", "page");
            projectionMap.put("isNew", "isNew");
            projectionMap.put("isDeledByUser", "isDeledByUser");
            projectionMap.put("icon_type", "icon_type");
            projectionMap.put("scriptType", "scriptType");
            projectionMap.put("scriptDownUrl", "scriptDownUrl");
            projectionMap.put("scriptFileMd5", "scriptFileMd5");
            projectionMap.put("script_show_state", "script_show_state");
        }
        return projectionMap;
    }

    /**
     * Built lazily. "commendtable/#" matches only when the second segment is numeric, which delete
     * and query rely on when they read path segment 1.
     */
    private static UriMatcher getUriMatcher() {
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(CommendContract.getAuthority(), "commendtable", MATCH_DIR);
            uriMatcher.addURI(CommendContract.getAuthority(), "commendtable/#", MATCH_ITEM_ID);
        }
        return uriMatcher;
    }

    /**
     * Runs every operation inside one transaction on the helper's writable database. If any
     * operation throws, the error is printed and null is returned, and endTransaction rolls back
     * because setTransactionSuccessful was never reached. Callers must therefore handle a null
     * result rather than an exception.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] result = null;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            result = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * For an item URI, the id from the path is ANDed onto the caller's selection as an extra bound
     * argument. Observers are notified even when nothing was deleted or the delete failed.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (getUriMatcher().match(uri) == MATCH_ITEM_ID) {
                selection = DatabaseUtils.concatenateWhere(selection, CommendContract.CommendColumns._ID + " = ?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)});
            }
            count = db.delete("commendtable", selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getContext() != null && getContext().getContentResolver() != null && uri != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Unknown URIs yield an empty string rather than null.
     */
    @Override
    public String getType(Uri uri) {
        String dir = "vnd.android.cursor.dir/";
        String item = "vnd.android.cursor.item/";
        String name = "commendtablelist";
        String type = "";
        switch (getUriMatcher().match(uri)) {
            case MATCH_DIR:
                type = dir + name;
                break;
            case MATCH_ITEM_ID:
                type = item + name;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Uses replace, so a row that conflicts on a key or unique column is replaced instead of
     * rejected. On success it returns the content URI with the new row id and notifies that URI.
     * On failure or a non-positive row id, the incoming uri is returned unchanged and no one is
     * notified.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = uri;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowId  = db.replace("commendtable", null, values);
            if (rowId > 0) {
                resultUri = ContentUris.withAppendedId(CommendContract.getContentUri(), rowId);
                if (getContext() != null && getContext().getContentResolver() != null && resultUri != null) {
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultUri = uri;
        }
        return resultUri;
    }

    /**
     * Always reports success; each operation opens the database lazily through its get*Database
     * call.
     */
    @Override
    public boolean onCreate() {
        dbHelper = CommendDatabaseHelper.getInstance(getContext());
        return true;
    }

    /**
     * Without a sort order, rows come back by siteIndex descending. An unrecognised URI leaves the
     * builder without a table, so the query fails, the error is printed and null is returned. A
     * returned cursor is registered for change notifications on the requested URI.
     */
    @Override
    public synchronized Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        SQLiteQueryBuilder builder  = new SQLiteQueryBuilder();
        switch (getUriMatcher().match(uri)) {
            case MATCH_DIR:
                builder.setTables("commendtable");
                builder.setProjectionMap(getProjectionMap());
                break;
            case MATCH_ITEM_ID:
                builder.setTables("commendtable");
                builder.setProjectionMap(getProjectionMap());
                builder.appendWhere("" + uri.getPathSegments().get(1));
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "siteIndex desc";
        }
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null && getContext() != null && getContext().getContentResolver() != null && uri != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    /**
     * Only the whole-table URI is applied; item and unknown URIs return 0 without updating, so the
     * selection must carry the row filter. Observers are notified only after a whole-table update.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String type = getType(uri);
            if(TextUtils.equals(type, "vnd.android.cursor.dir/commendtablelist")) {
                count = db.update("commendtable", values, selection, selectionArgs);
                if (getContext() != null && getContext().getContentResolver() != null && uri != null) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
