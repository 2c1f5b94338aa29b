/*
 * Runs the whole account sync on its own thread as a chain of callbacks. The folder is created
 * first, but only while the stored folder id is still the default; then come the upload and the
 * download. Each step starts the next from its success callback. Any failed request ends the chain
 * through TextCallback.onError with a failure report. Only the download step reports success,
 * after it saves the PC bookmarks and records the current version as the synced one.
 */
package com.veltetor.browser.bookmark.syncbookmark;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.veltetor.base.util.LogUtil;
import com.veltetor.webframe.BrowserSettings;

/**
 * Sync of an account: makes the browser's folder on the server when it has none yet, uploads the
 * local bookmarks, then brings the server's bookmarks into the PC folder. The handler then gets
 * message 0, or 2 when a request failed.
 */
public class BookmarkInitCreator extends Thread {
    private static final String TAG = "BookmarkInitCreator";

    public static final int MSG_SUCCESS = 0;
    public static final int MSG_FAIL = 2;

    private final Context context;
    private final Handler handler;

    public BookmarkInitCreator(Context context, Handler handler) {
        super("BookmarkInitCreator");
        this.context = context;
        this.handler = handler;
    }

    /**
     * Starts the sync on this thread.
     */
    public void init() {
        // This runs the sync on this thread object; as with any Thread, a second start throws
        // IllegalThreadStateException.
        start();
    }

    @Override
    public void run() {
        SyncStateUtil.getInstance().setSyncFinished(false);
        // A folder id other than the default means the server folder exists already, so folder
        // creation is skipped.
        if (!TextUtils.equals(BrowserSettings.getInstance().getFolderId(), BrowserSettings.DEFAULT_FOLDER_ID)) {
            upload();
            return;
        }
        // The server first makes the browser's folder; its answer is the folder's id.
        BookmarkSyncClient.addFolder(new TextCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String folderId = response.body();
                // The answer must be a non-empty digit string. For example, "123" is stored, while
                // "" or a text such as "fail" ends with a failure report.
                if (TextUtils.isEmpty(folderId) || !TextUtils.isDigitsOnly(folderId)) {
                    report(MSG_FAIL);
                    return;
                }
                // The id is stored before the upload, so later runs take the shortcut at the top
                // of run even if this upload fails.
                BrowserSettings.getInstance().setBookmarkFolder(folderId);
                upload();
            }
        });
    }

    private void upload() {
        boolean sent = BookmarkSyncClient.uploadBookmarks(context, new TextCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.d(TAG, "upload done");
                download();
            }
        });
        // When uploadBookmarks sends no request (it returns false), no callback will come, so the
        // download starts here. Otherwise the download starts from the success callback.
        if (!sent) {
            download();
        }
    }

    /**
     * The server merges what was uploaded, then its bookmarks come down into the PC folder.
     */
    private void download() {
        BookmarkSyncClient.downloadAfterDelay(new TextCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BookmarkRepository.savePcBookmarks(context, SyncCodec.parseFavorites(response.body()));
                // The version is marked synced only after the PC bookmarks are saved. A failed
                // download leaves the two versions different, so the next check repeats the sync.
                SyncCodec.setSyncVersion(SyncCodec.getVersion());
                report(MSG_SUCCESS);
            }
        });
    }

    /** A request whose answer is read as text; a failed request reports failure. */
    private abstract class TextCallback extends AbsCallback<String> {
        @Override
        public String convertResponse(okhttp3.Response response) throws Throwable {
            // The text is trimmed so a trailing newline does not fail the digit check on a folder
            // id.
            return response.body() != null ? response.body().string().trim() : "";
        }

        @Override
        public void onError(Response<String> response) {
            LogUtil.e(TAG, "sync request failed");
            report(MSG_FAIL);
        }
    }

    /**
     * Without a handler the run is only marked finished; success and failure are then not told
     * apart.
     */
    private void report(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        } else {
            SyncStateUtil.getInstance().setSyncFinished(true);
        }
    }
}
