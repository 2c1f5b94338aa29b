/*
 * Queues browser data work onto a single low-priority background thread, so callers never touch
 * the content providers themselves. Public methods wrap a message code and a payload in a Task and
 * add it to an unbounded blocking queue. The worker takes tasks in arrival order, and dispatch
 * routes each code to a private method that reads or writes history, thumbnail or URL-input
 * records. The worker's suggest model is shared state: updateVisit stores an input record on the
 * caller's thread, and a later updateInputHistory task fills in its title and then clears it.
 */
package com.veltetor.webframe;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.veltetor.base.util.LogUtil;
import com.veltetor.browser.BrowserContract;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.UrlEnterInputDatabase;
import com.veltetor.provider.BrowserProvider2;
import com.veltetor.search.suggest.model.HistoryItem;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DataController {

    private static final String TAG = "DataController";
    /**
     * URL was visited.
     * obj is the url string.
     */
    public static final int MSG_ADD_VISIT = 100;
    /**
     * 标记一次浏览
     * obj is the url string.
     */
    private static final int MSG_VISIT_URL = 100;
    /**
     * Update a history record's title.
     * obj is a String[] { url, title }
     */
    private final static int MSG_UPDATE_TITLE = MSG_ADD_VISIT + 1;
    /**
     * 异步,转移、更新历史输入记录的标题
     */
    private static final int MSG_UPDATE_INPUT_HISTORY = MSG_ADD_VISIT + 2;
    /**
     * 异步进行收藏夹查询
     * obj is a String  url
     * arg2 is a OnQueryUrlIsBookmark  callback
     */
    private static final int MSG_QUERY_BOOKMARK = MSG_ADD_VISIT + 100;
    /**
     * 加载一个tab的快照
     * obj is a Tab
     */
    private static final int MSG_LOAD_THUMBNAIL = MSG_ADD_VISIT + 101;
    /**
     * 保存一个tab的快照
     * obj is a Tab
     */
    private static final int MSG_SAVE_THUMBNAIL = MSG_ADD_VISIT + 102;
    /**
     * 删除Tab的Thumbnail数据
     * obj is id of tab Long
     */
    private static final int MSG_DELETE_THUMBNAIL = MSG_ADD_VISIT + 103;

    /**
     * Created and started once in the constructor, so every request from the public methods runs
     * on this one thread.
     */
    private DataControllerWorker mWorker;

    /**
     * trimHistory starts deleting once the history table holds this many rows.
     */
    private static final int MAX_HISTORY_SIZE = 500;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile DataController sInstance;

    /**
     * Pending URL-input record. setSuggestModel writes it on the caller's thread, and
     * updateInputHistory on the worker reads it and sets it back to null, so it receives at most
     * one title.
     */
    private HistoryItem mSuggestModel;

    private DataController() {
        mWorker = new DataControllerWorker();
        mWorker.start();
    }

    /**
     * Double-checked locking: the first call builds the instance and starts its worker, and later
     * calls return it without taking the lock.
     */
    public static DataController getInstance() {
        if (sInstance == null) {
            synchronized (DataController.class) {
                if (sInstance == null) {
                    sInstance = new DataController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 标记一次浏览
     */
    public void recordVisit(String url) {
        // MSG_VISIT_URL has the same value as MSG_ADD_VISIT (100), so both reach dispatch's visit
        // case.
        mWorker.enqueue(MSG_VISIT_URL, url);
    }

    /**
     * 更新访问记录的Title
     */
    public void updateTitle(String url, String title) {
        // The pair travels as a two-element array with the url first, and dispatch unpacks it by
        // index.
        mWorker.enqueue(MSG_UPDATE_TITLE, new String[]{url, title});
    }


    /**
     * 更新历史输入记录的Title
     */
    public void updateInputHistory(String url, String title) {
        if (BrowserSettings.getInstance().isPrivateBrowsing()) {//无痕浏览，不作数据库更新
            LogUtil.log(TAG, "isInPrivate mode,cancel data update in updateInputHistoryTitle");
            return;
        }
        // Uses the same url-then-title layout as updateTitle. The worker applies it only if the
        // stored suggest model's url matches.
        mWorker.enqueue(MSG_UPDATE_INPUT_HISTORY, new String[]{url, title});
    }

    /**
     * 进行收藏夹查询,url为空时通过OnQueryUrlIsBookmark回调返回false
     */
    public void queryIsBookmark(String url, OnQueryUrlIsBookmark callback) {
        if (url == null || url.trim().length() == 0) {
            if (callback != null) {
                callback.onQueryUrlIsBookmark(url, false);
            }
            return;
        }
        // The trimmed url is queued as obj, and the callback rides along in arg2.
        mWorker.enqueueWithArg(MSG_QUERY_BOOKMARK, url.trim(), callback);
    }

    public void saveThumbnail(Tab tab) {
        // Only the Tab reference is queued. The screenshot is read later on the worker, so it
        // reflects the tab at that moment.
        mWorker.enqueue(MSG_SAVE_THUMBNAIL, tab);
    }

    public void setSuggestModel(HistoryItem suggestModel) {
        mSuggestModel = suggestModel;
    }

    /**
     * 更新访问：记下这条输入记录，页面标题到达时由 updateInputHistory 补上它的标题
     */
    public void updateVisit(HistoryItem item) {
        setSuggestModel(item);
    }

    public void loadThumbnail(Tab tab) {
        mWorker.enqueue(MSG_LOAD_THUMBNAIL, tab);
    }

    public void deleteThumbnail(Tab tab) {
        if (tab != null) {
            // A null tab is ignored. Only the boxed id is queued, so the delete task does not read
            // the tab later.
            mWorker.enqueue(MSG_DELETE_THUMBNAIL, tab.getId());
        }
    }

    /**
     * Delete history records to make room for new ones.
     */
    public void trimHistory(ContentResolver cr) {
        // A null resolver falls back to the application's, so callers may pass null.
        if (cr == null) {
            cr = CompatBrowser.getApplication().getContentResolver();
        }
        /* Limit the number of history records to MAX_HISTORY_SIZE */
        Cursor cursor = null;
        try {
            // Rows are sorted oldest first, so walking forward from the first row visits the rows
            // to delete.
            cursor = cr.query(BrowserContract.HISTORY_CONTRACT.CONTENT_URI,
                    new String[]{"_id",
                            "url",
                            "date"}, null, null, "date ASC");

            // With 500 rows, the loop deletes the 100 oldest by _id and leaves 400. With 499 rows,
            // nothing is deleted. Each delete is a separate provider call.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() >= MAX_HISTORY_SIZE) {
                // Delete the 100 oldest records.
                for (int i = 0; i < 100; i++) {
                    cr.delete(ContentUris.withAppendedId(BrowserContract.HISTORY_CONTRACT.CONTENT_URI,
                            cursor.getLong(0)), null, null);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught here; other provider failures propagate to the
            // caller.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 需要异步的事务，就放这里
     * 该类只建立一个子线程
     */
    class DataControllerWorker extends Thread {

        /**
         * The queue is unbounded, so enqueue never blocks the caller, and tasks run in the order
         * they were added.
         */
        private BlockingQueue<Task> mTaskQueue = new LinkedBlockingQueue<Task>();

        public DataControllerWorker() {
            super("DataControllerHandler");
        }

        void enqueue(int msgType, Object obj) {
            Task t = new Task(msgType, obj);
            mTaskQueue.add(t);
        }

        /**
         * arg2 carries a second payload, such as the bookmark callback, alongside obj.
         */
        void enqueueWithArg(int msgType, Object obj, Object arg2) {
            Task t = new Task(msgType, obj);
            t.arg2 = arg2;
            mTaskQueue.add(t);
        }

        @Override
        public void run() {
            // The priority is set from inside run, so it applies to the worker thread itself.
            setPriority(Thread.MIN_PRIORITY);
            while (true) {
                try {
                    Task t = mTaskQueue.take();
                    // An exception from dispatch skips only that task. Only an interrupt ends
                    // this loop.
                    dispatch(t);
                } catch (InterruptedException e) {
                    // interrupted, stop the worker
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void dispatch(Task task) {
            int msg = task.what;
            switch (msg) {
                case MSG_VISIT_URL:
                    recordVisit((String) task.obj);
                    break;
                case MSG_UPDATE_TITLE:
                    // Both title payloads are String[]{url, title}. A payload of the wrong type
                    // throws ClassCastException, which run catches and logs.
                    String[] values = (String[]) task.obj;
                    updateTitle(values[0], values[1]);
                    break;
                case MSG_UPDATE_INPUT_HISTORY:
                    String[] urlAndTitle = (String[]) task.obj;
                    updateInputHistory(urlAndTitle);
                    break;
                case MSG_SAVE_THUMBNAIL:
                    storeThumbnail((Tab) task.obj);
                    break;
                case MSG_LOAD_THUMBNAIL:
                    loadThumbnail((Tab) task.obj);
                    break;
                case MSG_DELETE_THUMBNAIL:
                    ContentResolver cr = CompatBrowser.getApplication().getContentResolver();
                    try {
                        // obj is the boxed tab id. Any Throwable from this delete is swallowed
                        // without a log.
                        cr.delete(ContentUris.withAppendedId(BrowserProvider2.Thumbnails.CONTENT_URI, (Long) task.obj)
                                , null, null);
                    } catch (Throwable t) {
                    }
                    break;
            }
        }

        /**
         * 加载与tab绑定的图片数据并设置给tab
         */
        private void loadThumbnail(Tab tab) {
            if (tab == null) {
                return;
            }
            ContentResolver cr = CompatBrowser.getApplication().getContentResolver();
            Cursor c = null;
            try {
                // The row is addressed by the tab id appended to the thumbnails URI. Column 1 of
                // the projection is the thumbnail blob.
                c = cr.query(ContentUris.withAppendedId(BrowserProvider2.Thumbnails.CONTENT_URI, tab.getId()),
                        new String[]{"_id", "thumbnail"},
                        null, null, null);
                if (c != null && c.moveToFirst()) {
                    byte[] data = c.getBlob(1);
                    // A null or zero-length blob leaves the tab's current thumbnail data
                    // untouched.
                    if (data != null && data.length > 0) {
                        tab.setThumbnailData(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        /**
         * 保存当前tab的截屏
         */
        private void storeThumbnail(Tab tab) {
            if (tab == null) {
                return;
            }
            // A tab with no screenshot, or a copy that runs out of memory, stores nothing.
            byte[] data = captureScreenshot(tab);
            if (data == null) {
                return;
            }

            ContentResolver cr = CompatBrowser.getApplication().getContentResolver();
            ContentValues vals = new ContentValues();
            // The row key is the tab id, the same id that loadThumbnail and the delete case use.
            vals.put("_id", tab.getId());
            vals.put("thumbnail", data);

            // This call has no try block; a provider exception propagates to run, which logs it.
            cr.insert(BrowserProvider2.Thumbnails.CONTENT_URI, vals);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        private byte[] captureScreenshot(Tab tab) {
            if (tab == null) {
                return null;
            }
            // Holds the tab's monitor while reading and copying its screenshot, so other code
            // synchronized on the same tab waits.
            synchronized (tab) {
                Bitmap bitmap = tab.getScreenshot();
                if (bitmap == null) {
                    return null;
                }

                ByteBuffer buffer = null;
                // For example, a 100x200 ARGB_8888 bitmap has 400-byte rows, giving 80,000 bytes.
                final int byteCount = bitmap.getByteCount();
                if (byteCount < 0) {
                    // looks like the width and height is not valid. we quit
                    return null;
                }
                try {
                    buffer = ByteBuffer.allocate(byteCount);
                    // The array holds only raw pixel bytes in the bitmap's own format, with no
                    // width, height or config.
                    bitmap.copyPixelsToBuffer(buffer);

                    buffer.rewind();

                    // array() returns the buffer's backing array itself, so the rewind does not
                    // change what is returned.
                    return buffer.array();
                } catch (java.lang.OutOfMemoryError e) {
                    // If the buffer cannot be allocated, the method returns null and
                    // storeThumbnail skips the save.
                    e.printStackTrace();
                }
                return null;
            }

        }

        private void recordVisit(String url) {
            ContentResolver cr = CompatBrowser.getApplication().getContentResolver();
            Cursor c = null;
            try {
                // The lookup needs an exact url match, and only the first matching row is updated.
                c = cr.query(BrowserContract.HISTORY_CONTRACT.CONTENT_URI,
                        new String[]{"_id", "visits"}, "url=?", new String[]{url}, null);
                if (c != null && c.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    // For example, a row with 3 visits becomes 4 and its date moves to now.
                    values.put("visits", c.getInt(1) + 1);
                    values.put("date", System.currentTimeMillis());
                    cr.update(ContentUris.withAppendedId(BrowserContract.HISTORY_CONTRACT.CONTENT_URI, c.getLong(0)),
                            values, null, null);
                } else {
                    // History is trimmed before each new url is inserted, which keeps the table
                    // bounded at about MAX_HISTORY_SIZE rows.
                    trimHistory(cr);
                    ContentValues values = new ContentValues();
                    values.put("url", url);
                    values.put("visits", 1);
                    values.put("date", System.currentTimeMillis());
                    // The url doubles as the title until an updateTitle task replaces it.
                    values.put("title", url);
                    values.put("created", 0);
                    values.put("user_entered", 0);
                    cr.insert(BrowserContract.HISTORY_CONTRACT.CONTENT_URI, values);
                }
            } catch (Exception e) {
                // Any failure, including one from trimHistory or the insert, is logged and this
                // visit is not recorded.
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        private void updateTitle(String url, String title) {
            ContentResolver cr = CompatBrowser.getApplication().getContentResolver();
            ContentValues values = new ContentValues();
            values.put("title", title);
            // Updates every history row with this exact url, not just the latest.
            cr.update(BrowserContract.HISTORY_CONTRACT.CONTENT_URI,
                    values,
                    "url=?",
                    new String[]{url});
        }

        private void updateInputHistory(String[] urlAndTitle) {
            // With no stored model, or one whose url is empty, the title is dropped and the model
            // is left as it is.
            if (mSuggestModel == null) {
                return;
            }
            if (TextUtils.isEmpty(mSuggestModel.url))
                return;
            if (urlAndTitle == null || urlAndTitle.length < 2) {
                return;
            }
            String urlTmp = urlAndTitle[0];
            String titleTmp = urlAndTitle[1];
            // Only a matching url gets its title written to the input database. Either way the
            // model is cleared below, so a later title cannot reach it.
            if (isSameUrl(mSuggestModel.url, urlTmp)) {
                mSuggestModel.title = titleTmp;
                UrlEnterInputDatabase.getInstance().update(mSuggestModel);
            }
            mSuggestModel = null;
        }

        private boolean isSameUrl(String u1, String u2) {
            u1 = UrlUtil.stripScheme(u1);
            u2 = UrlUtil.stripScheme(u2);
            // A url that is empty after stripping never matches, not even another empty one.
            if (TextUtils.isEmpty(u1) || TextUtils.isEmpty(u2)) {
                return false;
            }
            return u1.equalsIgnoreCase(u2);
        }
    }

    /**
     * Receives the answer for queryIsBookmark. A blank url makes the call happen right away on the
     * caller's thread.
     */
    interface OnQueryUrlIsBookmark {

        void onQueryUrlIsBookmark(String url, boolean isBookmark);
    }

    /**
     * Message holder: what selects the dispatch case, obj is the main payload and arg2 is an
     * optional second one.
     */
    private static class Task {
        int what;
        Object obj;
        Object arg2;

        Task(int w, Object o) {
            what = w;
            obj = o;
        }
    }
}
