/*
 * Runs a version check on its own thread: it marks the sync unfinished, asks
 * BookmarkSyncClient.checkVersion for the server's version as trimmed text, and stores a non-empty
 * answer through SyncCodec.setVersion. It then compares the stored version with
 * SyncCodec.getSyncVersion. Equal versions end the run with a success report. Different ones hand
 * the work to a new BookmarkInitCreator thread with the same handler, and that thread sends the
 * final report.
 */
package com.veltetor.browser.bookmark.syncbookmark;

import android.os.Handler;
import android.text.TextUtils;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.veltetor.compats.CompatBrowser;

/**
 * Sync of an account whose folder already exists: asks the server for its data version, keeps
 * it, and uploads the local bookmarks when the version moved since the last sync. The handler
 * gets message 0 on success and 2 on failure.
 */
public class BookmarkInitChecker extends Thread {

    private final Handler handler;

    public BookmarkInitChecker(Handler handler) {
        super("BookmarkInitChecker");
        this.handler = handler;
    }

    @Override
    public void run() {
        SyncStateUtil.getInstance().setSyncFinished(false);
        BookmarkSyncClient.checkVersion(new AbsCallback<String>() {
            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                // An absent body becomes "", which onSuccess treats like no answer.
                return response.body() != null ? response.body().string().trim() : "";
            }

            @Override
            public void onSuccess(Response<String> response) {
                String version = response.body();
                if (!TextUtils.isEmpty(version)) {
                    SyncCodec.setVersion(version);
                }
                // An empty answer keeps the version stored earlier, so the comparison can still
                // match. For example, stored "5" and last synced "5" report success without any
                // upload.
                if (TextUtils.equals(SyncCodec.getVersion(), SyncCodec.getSyncVersion())) {
                    report(BookmarkInitCreator.MSG_SUCCESS);
                    return;
                }
                // This thread sends no report of its own on this path; the creator reports to the
                // same handler once it finishes.
                new BookmarkInitCreator(CompatBrowser.getApplication(), handler).start();
            }

            @Override
            public void onError(Response<String> response) {
                report(BookmarkInitCreator.MSG_FAIL);
            }
        });
    }

    private void report(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        } else {
            SyncStateUtil.getInstance().setSyncFinished(true);
        }
    }
}
