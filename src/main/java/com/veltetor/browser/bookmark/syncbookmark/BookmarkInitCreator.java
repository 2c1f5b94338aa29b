package com.veltetor.browser.bookmark.syncbookmark;

import android.content.Context;
import android.os.Handler;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.veltetor.base.util.LogUtil;

/**
 * First sync of an account: uploads the local bookmarks to the server. The handler then gets
 * message 0 when the server took them (or there was nothing to send) and 2 when the request
 * failed.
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
        start();
    }

    @Override
    public void run() {
        SyncStateUtil.getInstance().setSyncFinished(false);
        boolean sent = BookmarkSyncClient.uploadBookmarks(context, new AbsCallback<String>() {
            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                return response.body() != null ? response.body().string() : "";
            }

            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.d(TAG, "upload done");
                SyncCodec.setSyncVersion(SyncCodec.getVersion());
                report(MSG_SUCCESS);
            }

            @Override
            public void onError(Response<String> response) {
                LogUtil.e(TAG, "upload failed");
                report(MSG_FAIL);
            }
        });
        if (!sent) {
            report(MSG_SUCCESS);
        }
    }

    private void report(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        } else {
            SyncStateUtil.getInstance().setSyncFinished(true);
        }
    }
}
