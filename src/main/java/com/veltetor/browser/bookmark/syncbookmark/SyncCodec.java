/*
 * Converts bookmark sync data to and from the text forms the sync requests use, and keeps the
 * server data version in the default shared preferences. encrypt and decrypt are a Base64 round
 * trip over UTF-8. exportFavorites reads the records to upload from BookmarkRepository and writes
 * them as a JSON array, which parseFavorites reads back. The version getters and setters share one
 * preferences file through prefs(), which relies on CompatBrowser holding the application.
 * normalizeSort orders loaded bookmark rows in place.
 */
package com.veltetor.browser.bookmark.syncbookmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.veltetor.browser.bookmark.BookmarkEntity;
import com.veltetor.browser.bookmark.syncbookmark.model.BookmarkJsonItem;
import com.veltetor.compats.CompatBrowser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Encoding of the bookmark sync requests and the data they carry: the "postdata" field, the
 * exported bookmark list and the server's data version.
 */
public class SyncCodec {

    /**
     * getSyncVersion falls back to the PREF_VERSION value, so the two read as equal until
     * setSyncVersion is first called.
     */
    static final String PREF_VERSION = "bookmark_sync_ver";
    static final String PREF_SYNC_VERSION = "bookmark_sync_last_ver";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private SyncCodec() {
    }

    /**
     * Encodes the "|\t|"-joined request fields for the postdata field (Base64 of the UTF-8 text,
     * on one line). Null or empty text gives "".
     */
    public static String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        // NO_WRAP keeps the output on one line, e.g. "ab" gives "YWI=" with no trailing newline.
        return Base64.encodeToString(plain.getBytes(UTF8), Base64.NO_WRAP);
    }

    /**
     * Reverses {@link #encrypt}; text that is not valid gives "".
     */
    public static String decrypt(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            // Bad Base64 makes decode throw IllegalArgumentException, which the catch turns into
            // ""; bytes that are not valid UTF-8 are not rejected but replaced when the String is
            // built.
            return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The bookmarks to upload as a JSON array, one object per bookmark with the labels of
     * {@link BookmarkJsonItem#toString()}; "" when there are none.
     */
    public static String exportFavorites(Context context) {
        List<BookmarkJsonItem> items = BookmarkRepository.loadSyncRecords(context);
        if (items.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        // A JSONException ends the loop, and the objects added before it are still returned in the
        // array.
        try {
            for (BookmarkJsonItem item : items) {
                JSONObject o = new JSONObject();
                // "_id" carries the local row id; parseFavorites does not read it back, so parsed
                // items have no rowId.
                o.put("_id", item.rowId);
                o.put("id", item.serverId);
                o.put("isFolder", item.folder);
                o.put("name", item.title);
                o.put("url", item.url);
                o.put("parent", item.parentId);
                o.put("created", item.createdTime);
                o.put("modified", item.modifiedTime);
                o.put("sort", item.sort);
                array.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Reads records in the format {@link #exportFavorites} writes.
     */
    public static java.util.List<BookmarkJsonItem> parseFavorites(String json) {
        java.util.List<BookmarkJsonItem> items = new java.util.ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects are skipped rather than failing the whole
                // array.
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                BookmarkJsonItem item = new BookmarkJsonItem();
                // The null fallback leaves a missing key as null rather than "".
                item.serverId = o.optString("id", null);
                item.folder = o.optString("isFolder", null);
                item.title = o.optString("name", null);
                item.url = o.optString("url", null);
                item.parentId = o.optString("parent", null);
                item.createdTime = o.optString("created", null);
                item.modifiedTime = o.optString("modified", null);
                item.sort = o.optString("sort", null);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    private static SharedPreferences prefs() {
        // Depends on the application that CompatBrowser holds, so the version methods need it to
        // have been set.
        return PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
    }

    /**
     * The server data version last read from the server ("0" before any).
     */
    public static String getVersion() {
        return prefs().getString(PREF_VERSION, "0");
    }

    public static void setVersion(String version) {
        // commit writes synchronously, so the value is stored when this returns, at the cost of
        // blocking the calling thread.
        prefs().edit().putString(PREF_VERSION, version).commit();
    }

    /**
     * The version the last completed sync was made against; the current version before any.
     */
    public static String getSyncVersion() {
        return prefs().getString(PREF_SYNC_VERSION, getVersion());
    }

    public static void setSyncVersion(String version) {
        prefs().edit().putString(PREF_SYNC_VERSION, version).commit();
    }

    /**
     * Orders the list by sort value, largest first (newest bookmarks carry the largest values);
     * folders keep their place ahead of links. Null lists and rows without a number are left
     * where they are relative to each other.
     */
    public static void normalizeSort(List<BookmarkEntity> items) {
        // A null list or fewer than two rows need no ordering.
        if (items == null || items.size() < 2) {
            return;
        }
        // Collections.sort is stable, so rows the comparator calls equal keep their input order.
        Collections.sort(items, new Comparator<BookmarkEntity>() {
            @Override
            public int compare(BookmarkEntity a, BookmarkEntity b) {
                boolean fa = BookmarkEntity.FOLDER_TYPE.equals(a.getIsFolder());
                boolean fb = BookmarkEntity.FOLDER_TYPE.equals(b.getIsFolder());
                if (fa != fb) {
                    // The folder test comes first: any folder sorts before any link, whatever
                    // their sort values.
                    return fa ? -1 : 1;
                }
                long sa = toLong(a.getSort());
                long sb = toLong(b.getSort());
                // Descending, e.g. sort "20" comes before "7". Comparing instead of subtracting
                // avoids long overflow when one side is Long.MIN_VALUE.
                return sa == sb ? 0 : (sa > sb ? -1 : 1);
            }
        });
    }

    /**
     * Trims before parsing, so " 42 " gives 42; null, empty or non-numeric text gives
     * Long.MIN_VALUE, which places that row after every numbered row of its kind.
     */
    private static long toLong(String s) {
        if (TextUtils.isEmpty(s)) {
            return Long.MIN_VALUE;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }
}
