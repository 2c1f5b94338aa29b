/*
 * Holds one process-wide copy of a news list so that a forced full refresh can be undone. backup
 * copies the items, and restore writes them back once and then empties the copy. Both methods lock
 * the instance, so a backup and a restore never interleave.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import com.gx.dfttsdk.sdk.news.bean.News;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a copy of the list during a forced full refresh, so the old items can come back if the
 * refresh brings nothing.
 */
public class FullRefreshCacheHelper {
    private static volatile FullRefreshCacheHelper instance;
    private final ArrayList<News> backup = new ArrayList<>();

    private FullRefreshCacheHelper() {
    }

    public static FullRefreshCacheHelper getInstance() {
        if (instance == null) {
            synchronized (FullRefreshCacheHelper.class) {
                if (instance == null) {
                    instance = new FullRefreshCacheHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the kept copy with the list's current items.
     */
    public synchronized void backup(List<News> news) {
        backup.clear();
        if (news != null) {
            backup.addAll(news);
        }
    }

    /**
     * Puts the kept items back in place of the list's items; does nothing when no copy is kept.
     * The copy is used up.
     */
    public synchronized void restore(List<News> news) {
        // An empty copy leaves the list as it is, so backing up an empty list can never clear a
        // list later.
        if (news == null || backup.isEmpty()) {
            return;
        }
        news.clear();
        news.addAll(backup);
        backup.clear();
    }
}
