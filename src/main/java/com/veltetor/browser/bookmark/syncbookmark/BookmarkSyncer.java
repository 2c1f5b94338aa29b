/*
 * Each sync method first stores the change time in the default shared preferences through
 * rememberChange, even when nothing will be sent. It then checks the item and canSync before
 * starting a request through BookmarkSyncClient. Requests run asynchronously with a LogCallback,
 * so callers never learn the result; it only reaches the log. syncTimestamp uploads the whole
 * list, unlike the methods for single records, and mockSync only builds that upload text.
 */
package com.veltetor.browser.bookmark.syncbookmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.veltetor.base.util.LogUtil;
import com.veltetor.browser.bookmark.syncbookmark.model.BookmarkJsonItem;

/**
 * Sends local bookmark changes to the sync server. With checkEnabled set, nothing is sent while
 * sync is off (offline or logged out); the change then goes up with the next full upload.
 */
public class BookmarkSyncer {
    private static final String TAG = "BookmarkSyncer";

    /**
     * Preference holding the time (milliseconds as text) of the last local bookmark change.
     */
    public static final String PREF_LAST_CHANGE = "bookmark_last_change";

    private BookmarkSyncer() {
    }

    private static boolean canSync(boolean checkEnabled) {
        // With checkEnabled false, the request goes out whatever isSyncEnabled says.
        return !checkEnabled || BookmarkSyncClient.isSyncEnabled();
    }

    /**
     * A bookmark was added locally: sends it to the server's default folder.
     */
    public static void syncNewRecord(Context context, BookmarkJsonItem item, boolean checkEnabled, String base) {
        // The time is stored before the checks, so a null item or a disabled sync still updates
        // PREF_LAST_CHANGE. A null base leaves the preference as it was.
        rememberChange(context, base);
        if (item == null || !canSync(checkEnabled)) {
            return;
        }
        BookmarkSyncClient.addBookmark(context, item, new LogCallback("add"));
    }

    /**
     * A bookmark was edited or moved locally: sends the edit.
     */
    public static void syncRecord(Context context, BookmarkJsonItem item, boolean checkEnabled) {
        // The change time is the current time in milliseconds, as text.
        rememberChange(context, System.currentTimeMillis() + "");
        if (item == null || !canSync(checkEnabled)) {
            return;
        }
        // A set toIndex makes the change a move; otherwise it is sent as an edit.
        if (item.toIndex != null) {
            BookmarkSyncClient.moveBookmark(context, item, new LogCallback("move"));
        } else {
            BookmarkSyncClient.editBookmark(context, item, new LogCallback("edit"));
        }
    }

    /**
     * A record saved under a known row id: sends it as a new bookmark.
     */
    public static void syncRecordWithId(Context context, BookmarkJsonItem item, String time, boolean checkEnabled) {
        rememberChange(context, time);
        if (item == null || !canSync(checkEnabled)) {
            return;
        }
        // Missing old values are filled from the current ones on the caller's own item, so the
        // record reads as unchanged from its old form.
        if (item.oldUrl == null) {
            item.oldUrl = item.url;
        }
        if (item.oldTitle == null) {
            item.oldTitle = item.title;
        }
        BookmarkSyncClient.addBookmark(context, item, new LogCallback("add"));
    }

    /**
     * Bookmarks changed at time (e.g. deleted): uploads the whole list so the server matches it.
     */
    public static void syncTimestamp(Context context, String time, boolean checkEnabled) {
        rememberChange(context, time);
        if (!canSync(checkEnabled)) {
            return;
        }
        // The boolean result of uploadBookmarks is dropped, so a request that was never sent goes
        // unnoticed here.
        BookmarkSyncClient.uploadBookmarks(context, new LogCallback("upload"));
    }

    /**
     * Builds what a full upload at time would send, without sending it, and returns it
     * ("" when there is nothing to upload).
     */
    public static String mockSync(Context context, String time) {
        // No request is made and no preference is written.
        String fav = SyncCodec.exportFavorites(context);
        LogUtil.d(TAG, "mock sync at " + time + ": " + fav);
        return fav;
    }

    private static void rememberChange(Context context, String time) {
        // A null time skips the write instead of storing null.
        if (context == null || time == null) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new time.
        sp.edit().putString(PREF_LAST_CHANGE, time).apply();
    }

    /**
     * Reads the answer as text and logs how the request went.
     */
    static class LogCallback extends AbsCallback<String> {
        private final String action;

        LogCallback(String action) {
            this.action = action;
        }

        @Override
        public String convertResponse(okhttp3.Response response) throws Throwable {
            // Unlike the callbacks of the sync threads, this text is not trimmed; it is only
            // logged.
            return response.body() != null ? response.body().string() : "";
        }

        @Override
        public void onSuccess(Response<String> response) {
            LogUtil.d(TAG, action + " done: " + response.body());
        }

        @Override
        public void onError(Response<String> response) {
            // When the response itself is null, null is logged in place of the exception.
            LogUtil.e(TAG, action + " failed: " + (response != null ? response.getException() : null));
        }
    }
}
