/*
 * Clears browser privacy data by category. Each map key that is present and true selects one
 * category: input history, cookies, WebView cache and storage together with app cache files,
 * browsing history, or search history. The method is static and synchronized, so concurrent calls
 * run one after another. Failures while clearing cookies or history are printed and do not stop
 * the remaining categories.
 */
package com.veltetor.setting;

import android.webkit.CookieManager;

import com.veltetor.base.bus.BusProvider;
import com.veltetor.browser.BrowserContract;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.NovelsDataManager;
import com.veltetor.database.UrlEnterInputDatabase;
import com.veltetor.module.novel.NovelPaging;
import com.veltetor.webframe.BrowserSettings;

import java.io.File;
import java.util.Map;

public class PrivacyDataCleaner {

    public static synchronized void clearPrivacyData(Map<String, Boolean> privacyDataSettings) {
        // A null or empty map means there is nothing to clear.
        if ((null == privacyDataSettings) || privacyDataSettings.isEmpty()) {
            return;
        }
        // Every present key must map to a non-null Boolean, because get() is unboxed inside the
        // condition.
        if (privacyDataSettings.containsKey("WIPEInputHistory")
                && privacyDataSettings.get("WIPEInputHistory")) {
            UrlEnterInputDatabase.getInstance().deleteAll();
        }
        if (privacyDataSettings.containsKey("WIPECookies")
                && privacyDataSettings.get("WIPECookies")) {
            try {
                CookieManager cm = CookieManager.getInstance();
                // Errors from the cookie manager, including a missing native library, are only
                // printed.
                cm.removeAllCookie();
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        if (privacyDataSettings.containsKey("WIPEWebViewCache")
                && privacyDataSettings.get("WIPEWebViewCache")) {
            BrowserSettings mSettings = BrowserSettings.getInstance();
            mSettings.clearCache();
            mSettings.clearWebStorage();
            File application_cache = CompatBrowser.getApplication().getCacheDir();
            // The cutoff is the current time, so every file last modified before this call is
            // deleted.
            PrivacyDataCleaner.deleteFilesOlderThan(application_cache, System.currentTimeMillis());
            // Subscribers on the bus are notified after the cache has been cleared.
            BusProvider.getInstance().post(new NovelPaging.PageState(1000));
        }

        if (privacyDataSettings.containsKey("WipeHistory")
                && privacyDataSettings.get("WipeHistory")) {
            try {
                // A null selection deletes every history row.
                CompatBrowser.getApplication().getContentResolver().delete(BrowserContract.History.CONTENT_URI, null, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (privacyDataSettings.containsKey("WipeSearch")
                && privacyDataSettings.get("WipeSearch")) {
            UrlEnterInputDatabase.getInstance().clearAll();
            NovelsDataManager.getInstance().clearSearchHistory();
        }
    }

    // Recursively deletes files modified before the given time; returns how many were deleted.
    private static int deleteFilesOlderThan(File directory, long lastModified) {
        int deleted = 0;
        // listFiles returns null for unreadable directories, so that case deletes nothing and
        // returns 0.
        if (directory != null && directory.isDirectory() && directory.listFiles() != null) {
            try {
                for (File file : directory.listFiles()) {
                    // The method recurses into a subdirectory before trying to delete the
                    // subdirectory itself, which succeeds only once it is empty. Example: a
                    // directory holding one old file adds 1 from the recursion and 1 for its own
                    // deletion.
                    if (file.isDirectory()) {
                        deleted += deleteFilesOlderThan(file, lastModified);
                    }
                    if (file.lastModified() < lastModified && file.delete()) {
                        deleted++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deleted;
    }

}
