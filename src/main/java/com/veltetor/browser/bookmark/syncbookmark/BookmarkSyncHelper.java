/*
 * Runs bookmark add, update, delete and save work on a background thread, writing through
 * BookmarkRepository and then handing each change to BookmarkSyncer unless the folder is the
 * news-collect folder. Tasks sent to EXECUTOR run one at a time, in the order they were submitted,
 * so an add queued before a delete reaches the database first. insertBookmarksAsync uses its own
 * thread and is not ordered with those tasks. makeUniqueTitle avoids clashing titles by adding or
 * raising a "(n)" suffix.
 */
package com.veltetor.browser.bookmark.syncbookmark;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.veltetor.base.util.LogUtil;
import com.veltetor.browser.BrowserContract.BookmarkContract;
import com.veltetor.browser.bookmark.syncbookmark.model.BookmarkJsonItem;
import com.veltetor.compats.CompatBrowser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookmarkSyncHelper {
    protected static final String LOG_TAG = "BookmarkCommon";

    /**
     * A single-thread executor shared by every async method here, so queued tasks never overlap
     * and keep their submission order.
     */
    private static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static final String ROOT = "root";
    public static final String NEWS_COLLECT = "news_collect";

    /**
     * TextUtils.equals accepts null, so a null folderId returns false and counts as an ordinary
     * folder that gets synced.
     */
    public static boolean isNewsCollect(final String folderId) {
        return TextUtils.equals(NEWS_COLLECT, folderId);
    }

    public static boolean isNewsCollectFolder(final String folderId) {
        return TextUtils.equals(NEWS_COLLECT, folderId);
    }

    public static boolean isUrlExists(final Context context, final String url, final String excludeId, final String folderId) {
        return BookmarkRepository.isUrlExists(context, url, excludeId, folderId);
    }

    public static void addBookmarkAsync(final Context context, final String url, final String title, final String base,
                                        final String folder) {
        // Passes an empty reserved value to the six-argument addBookmark.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                addBookmark(context, url, title, base, folder, "");
            }
        });
    }

    /**
     * Runs on the caller's thread and does database work, which is why the async wrappers queue it
     * on EXECUTOR. Steps: skip duplicate URLs, pick a unique title, insert, record locally, read
     * the new row id, then sync.
     */
    public static void addBookmark(final Context context, final String url, final String title, final String base, final String folder,
                                   final String reserved) {
        // The same literal "10000" is used as excludeId for both checks and stored as parentId.
        final BookmarkJsonItem changeRecord = new BookmarkJsonItem();

        //去重
        if (isUrlExists(context, url, "10000", folder)) {
            LogUtil.d(LOG_TAG, "same url exist for dbTitle,cancel to addBookmark");
            return;
        }

        //获取title
        final String dbTitle = BookmarkSyncHelper.makeUniqueTitle(context, title, "10000", folder);

        changeRecord.url = url;
        changeRecord.title = dbTitle;
        changeRecord.parentId = "10000";
        // The record is new, so the old URL and title equal the new ones.
        changeRecord.oldUrl = url;
        changeRecord.oldTitle = dbTitle;
        changeRecord.reserved = reserved;

        //插入数据库
        final Uri uri = BookmarkRepository.insertBookmark(context, url, dbTitle, base, folder, reserved);

        //保存本地记录
        if (uri != null) {
            // Runs only after a successful insert, because insertBookmark returning null skips
            // recording and syncing.
            BookmarkRepository.recordBookmark(context, url, dbTitle, base, folder);

            //BookmarkItem id
            final String path = uri.getPath();
            if (path != null && path.startsWith("/bookmarks/")) {
                // 11 is the length of "/bookmarks/", so a path of "/bookmarks/42" gives rowId
                // "42". If the path has another form, rowId stays unset.
                changeRecord.rowId = path.substring(11);
                Log.d("BookmarkSyncOrSave", "add and return _id is:" + changeRecord.rowId);
            }

            //2345收藏同步
            if (!BookmarkSyncHelper.isNewsCollect(folder)) {
                // Only reached when the insert returned a URI and the folder is not news-collect.
                BookmarkSyncer.syncNewRecord(context, changeRecord, true, base);
            }
        }
    }

    public static void addBookmarkAsync(final Context context, final String url, final String title, final String base, final String folder,
                                        final String reserved) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                addBookmark(context, url, title, base, folder, reserved);
            }
        });
    }


    /**
     * Repeats until isTitleExists is false. Example: "News" exists and has no suffix, so it
     * becomes "News(1)". If that exists too, the "(1)" is matched and raised to "News(2)". An
     * empty or null title returns "" without a lookup.
     */
    public static String makeUniqueTitle(final Context context, String title, final String excludeId, final String folderId) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        // Anchored with $, so only a "(digits)" group at the very end counts. The find loop below
        // can match at most once per pass.
        final String ending = "\\(([0-9]+)\\)$";
        final Pattern p = Pattern.compile(ending);
        String titleInLoop = title;

        while (BookmarkSyncHelper.isTitleExists(context, titleInLoop, excludeId, folderId)) {
            final Matcher m = p.matcher(titleInLoop);
            boolean findIt = false;

            while (m.find()) {
                final String mat = m.group(0);
                String numStrInLoop;

                // The match ends the string and holds exactly one "(", so the last "(" in the
                // title is where the suffix starts.
                final int indexBegin = titleInLoop.lastIndexOf("(");
                numStrInLoop = mat.substring(mat.indexOf("(") + 1, mat.indexOf(")"));

                try {
                    final int numInLoop = Integer.parseInt(numStrInLoop) + 1;
                    titleInLoop = titleInLoop.substring(0, indexBegin) + "(" + numInLoop + ")";
                    findIt = true;
                } catch (final NumberFormatException e) {
                    e.printStackTrace();
                    return titleInLoop + "(1)";
                }
            }

            if (!findIt) {
                titleInLoop = titleInLoop + "(1)";
            }

        }

        return titleInLoop;
    }

    public static boolean isTitleExists(final Context context, final String title, final String excludeId, final String folderId) {
        return BookmarkRepository.isTitleExists(context, title, excludeId, folderId);
    }

    /**
     * Deletes directly through the content resolver and makes no sync call. A null context or an
     * empty URL queues nothing.
     */
    public static void deleteByUrlAsync(final Context context, final String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                context.getContentResolver().delete(BookmarkContract.CONTENT_URI, "url = ? and account_name = 2345", new String[]{
                        url
                });
            }
        });
    }

    public static void updateBookmarkAsync(final Context context, final String url, final String folder) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The time is read before the update, and that value is the timestamp handed to
                // the syncer.
                final Long currentTime = System.currentTimeMillis();
                BookmarkRepository.updateBookmark(context, url, folder);

                // 2345收藏同步
                if (!BookmarkSyncHelper.isNewsCollect(folder)) {
                    BookmarkSyncer.syncTimestamp(context, currentTime + "", true);
                }
            }
        });
    }

    public static void deleteBookmarksAsync(final Context context, final HashSet<String> selectedItems, final String folder) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // One timestamp goes to both the repository delete and the sync call, so the two
                // share the same value.
                final Long currentTime = System.currentTimeMillis();
                BookmarkRepository.deleteBookmarks(context, selectedItems, currentTime + "", folder);

                // 2345收藏同步
                if (!BookmarkSyncHelper.isNewsCollect(folder)) {
                    BookmarkSyncer.syncTimestamp(context, currentTime + "", true);
                }
            }
        });
    }

    /**
     * Mirrors deleteByUrlAsync but matches on title, with the same early return for a null context
     * or an empty title.
     */
    public static void deleteByTitleAsync(final Context context, final String title) {
        if (context == null || TextUtils.isEmpty(title)) {
            return;
        }

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                context.getContentResolver().delete(BookmarkContract.CONTENT_URI, "title = ? and account_name = 2345", new String[]{
                        title
                });
            }
        });
    }


    public static void updateRecordAsync(final Context context, final BookmarkJsonItem item) {
        if (item == null) {
            return;
        }

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //去重
                String dbTitle = item.title;
                // A title is made unique only when it differs from oldTitle, so an unchanged title
                // is not renamed because it matches its own row.
                if (!TextUtils.equals(item.oldTitle, dbTitle)) {
                    dbTitle = BookmarkSyncHelper.makeUniqueTitle(context, dbTitle, "10000", item.category);

                }
                item.title = dbTitle;

                //存入数据库修改
                final Uri uri = BookmarkRepository.updateBookmarkRecord(context, item.url, item.title, item.rowId,
                        item.oldTitle, item.oldUrl, item.category);
                // As in addBookmark, a "/bookmarks/<id>" path overwrites item.rowId with the id
                // from the returned URI.
                final String path = uri.getPath();
                if (path != null && path.startsWith("/bookmarks/")) {
                    item.rowId = path.substring(11);
                    Log.d("BookmarkSyncOrSave", "add and return _id is:" + item.rowId);
                }

                //同步单条修改
                item.serverId = "-1";
                if (!BookmarkSyncHelper.isNewsCollect(item.category)) {
                    BookmarkSyncer.syncRecord(context, item, true);
                }
            }
        });

    }

    /**
     * Same as updateRecordAsync(context, item), for a record of the given folder.
     */
    public static void updateRecordAsync(final Context context, final BookmarkJsonItem item, final String folder) {
        // Fills category only when it is unset, so a category already on the item takes precedence
        // over folder.
        if (item != null && item.category == null) {
            item.category = folder;
        }
        updateRecordAsync(context, item);
    }

    public static void insertBookmarksAsync(final Context context, final HashMap<String, String> bookmarks, final String folder) {
        // Uses a fresh thread rather than EXECUTOR, so this insert may run at the same time as
        // queued tasks, in no fixed order relative to them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BookmarkRepository.insertBookmarks(context, bookmarks, folder);
            }
        }).start();
    }

    public static void saveRecordAsync(final Context context, final BookmarkJsonItem item, final String folder) {
        if (item == null) {
            return;
        }

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String currentTimeStamp = System.currentTimeMillis() + "";
                // The id returned by saveRecord becomes serverId as a string, and the same
                // timestamp is passed to the syncer.
                final long resultId = BookmarkRepository.saveRecord(context, item, currentTimeStamp, folder);
                item.serverId = resultId + "";

                // 2345收藏同步
                if (!BookmarkSyncHelper.isNewsCollect(folder)) {
                    BookmarkSyncer.syncRecordWithId(context, item, currentTimeStamp, true);
                }
            }
        });

    }


    public static void logMockSync() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the application from CompatBrowser rather than a caller-supplied context,
                // and only logs the returned result.
                final String result = BookmarkSyncer.mockSync(CompatBrowser.getApplication(), System.currentTimeMillis() + "");
                Log.d("BookmarkSyncOrSave", "allsync,mock result is:" + result);
            }
        });

    }
}
