/*
 * Pushes the user's local bookshelf to a remote service and fetches it back through
 * TaskHttpClient. Each of the three static methods first reads the novels access token and returns
 * silently when none is stored, so the callback is never invoked in that case and callers must not
 * wait on it. Request bodies carry the token plus JSON built by NovelsHelper, and responses go
 * straight to the caller's AbsCallback.
 */
package com.veltetor.module.novel.sync;

import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.NovelsDataManager;
import com.veltetor.module.novel.NovelsHelper;
import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import network.http.task.TaskHttpClient;

import java.util.List;

public class BookshelfSync {

    public static void uploadBooks(List<NovelsBookshelfEntity> newBooks, AbsCallback callback) {
        String token = AccountPrefs.getInstance().getNovelsAccessToken();
        if (token == null) {
            return;
        }

        // Serializes only the entities passed in, so the caller decides which books count as new.
        String books = NovelsHelper.toBooksJson(newBooks);

        HttpParams params = new HttpParams();
        params.put("books", books);
        params.put("token", token);

        TaskHttpClient.post("", params, callback);
    }

    public static void uploadAll(AbsCallback callback) {
        String token = AccountPrefs.getInstance().getNovelsAccessToken();
        if (token == null) {
            return;
        }

        // Reads the whole stored shelf from the local database, not just unsynced entries.
        List<NovelsBookshelfEntity> info = NovelsDataManager.getInstance().getBookshelfEntities();
        // A null or empty shelf stops before any request, so the callback never fires on this path
        // either.
        if (info == null || info.size() == 0) {
            // Nothing to upload: clear the pending-upload flag
            PreferenceUtils.putBoolean(CompatBrowser.getApplication(), "sp_key_need_upload", false);
            return;
        }

        String books = NovelsHelper.toBooksJson(info);
        String records = NovelsHelper.toRecordsJson(info);

        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("books", books);
        params.put("records", records);

        // Sends books and reading records together through postAll, where uploadBooks sends books
        // alone through post.
        TaskHttpClient.postAll("", params, callback);
    }

    public static void fetchBooks(AbsCallback callback) {
        String token = AccountPrefs.getInstance().getNovelsAccessToken();
        if (token == null) {
            return;
        }

        HttpParams params = new HttpParams();
        params.put("token", token);

        TaskHttpClient.get("", params, callback);
    }
}
