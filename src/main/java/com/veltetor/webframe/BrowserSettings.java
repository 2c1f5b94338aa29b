/*
 * A process-wide singleton reads and writes browser switches in the application's default
 * SharedPreferences and pushes the image and text-zoom ones onto every WebSettings handed to
 * startManagingSettings. The settings objects and the controller are held through weak references,
 * so this object never keeps a tab or the controller alive. Setters that change images or text
 * size re-sync all live settings, and the image, no-trace and hint setters then call at most one
 * listener per tag. Wipe actions go through the controller when one is still registered:
 * clearCache uses its current WebView, and onDataWiped asks it to clear tab history.
 */
package com.veltetor.webframe;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 浏览器设置：夜间、无图、无痕、全屏、字号、清除痕迹等开关，保存在默认 SharedPreferences 中，
 * 并同步到所有受管理的 WebSettings 上。
 * <p>
 * 监听按 tag 注册（"tag_private"、"tag_download_hint"、"tag_nopic"），同一 tag 只保留最后一个。
 */
public class BrowserSettings {

    /**
     * Read only by isNightMode, which treats a missing value as off.
     */
    public static final String PREF_NIGHT_MODE = "reader_mode_night_53";
    /** 从不加载图片 */
    public static final String PREF_NEVER_LOAD_PIC = "NoChartPatterns";
    /** 仅移动数据网络下不加载图片（智能无图） */
    public static final String PREF_ONLY_DATA_NO_PIC = "NoImageMode";
    public static final String PREF_NO_TRACE = "no_trace_browse";
    public static final String PREF_FULL_SCREEN = "full_screen_mode";
    public static final String PREF_TEXT_SIZE = "web_text_size";
    public static final String PREF_PAGE_SLIDE = "scroll_switch";
    public static final String PREF_CHECK_MODE = "webview_check_mode";
    public static final String PREF_RECOVERY = "recovery_enabled";
    public static final String PREF_STATE_RESTORING = "state_restoring";
    public static final String PREF_HOME_PAGE = "home_page_url";
    public static final String PREF_FOLDER_ID = "bookmark_folder_id";
    public static final String PREF_FOLDER_NAME = "bookmark_folder_name";
    public static final String PREF_ROOT_FOLDER_ID = "bookmark_root_folder_id";
    public static final String PREF_WINDOW_HINT_SHOWN = "window_hint_shown";
    public static final String PREF_SETTING_RED_DOT = "setting_red_dot";
    public static final String PREF_DOWNLOAD_RED_DOT = "download_red_dot";

    /**
     * Keys for the wipe-data choices; the getters default input, history and search to true and
     * cookies and cache to false.
     */
    public static final String KEY_WIPE_INPUT = "WIPEInputHistory";
    public static final String KEY_WIPE_COOKIES = "WIPECookies";
    public static final String KEY_WIPE_CACHE = "WIPEWebViewCache";
    public static final String KEY_WIPE_HISTORY = "WipeHistory";
    public static final String KEY_WIPE_SEARCH = "WipeSearch";

    /**
     * Tags passed to notifyChange; a listener must use the same tag to be called.
     */
    public static final String TAG_PRIVATE = "tag_private";
    public static final String TAG_DOWNLOAD_HINT = "tag_download_hint";
    public static final String TAG_NO_PIC = "tag_nopic";

    /**
     * Returned by getHomePage while no home page has been stored.
     */
    public static final String DEFAULT_HOME_PAGE = "about:homepage";
    /** 默认收藏夹 id，见 BookmarkSyncClient */
    public static final String DEFAULT_FOLDER_ID = "10000";

    /** WebTextSize 中的字号档位：0 默认、1 小、2 正常、3 大、4 特大 */
    public static final int TEXT_SIZE_DEFAULT = 0;
    public static final int TEXT_SIZE_SMALL = 1;
    public static final int TEXT_SIZE_NORMAL = 2;
    public static final int TEXT_SIZE_BIG = 3;
    public static final int TEXT_SIZE_EXTRA = 4;

    public interface OnSettingChangeListener {
        void onSetChange(Boolean newValue);
    }

    /**
     * The browser controller as the settings use it: wiping cache and history reaches its tabs.
     */
    public interface Host {
        WebView getCurrentWebView();

        void clearAllHistory();
    }

    /**
     * Volatile so the double-checked getInstance never hands out a reference before the
     * constructor has finished.
     */
    private static volatile BrowserSettings instance;

    /**
     * One listener per tag; adding under an existing tag replaces the earlier listener.
     */
    private final Map<String, OnSettingChangeListener> listeners = new HashMap<>();
    /**
     * Weak references let tabs be collected without calling removeWebSettings; cleared entries are
     * dropped on the next removal or sync pass.
     */
    private final List<WeakReference<WebSettings>> managedSettings = new ArrayList<>();
    /**
     * Null when no controller is set; getController also yields null once the controller has been
     * collected.
     */
    private WeakReference<Host> controllerRef;
    private boolean inBackground;

    /**
     * The first null check skips locking once the instance exists; the second one inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static BrowserSettings getInstance() {
        if (instance == null) {
            synchronized (BrowserSettings.class) {
                if (instance == null) {
                    instance = new BrowserSettings();
                }
            }
        }
        return instance;
    }

    private BrowserSettings() {
    }

    private static SharedPreferences prefs() {
        // Every read goes to the shared preferences, so values written by apply are seen at once
        // in this process.
        return PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication());
    }

    // ---------------------------------------------------------------- controller

    public void registerController(Host controller) {
        setController(controller);
    }

    public void setController(Host controller) {
        // Passing null clears the controller, after which clearCache falls back to a temporary
        // WebView and onDataWiped skips history.
        controllerRef = controller == null ? null : new WeakReference<>(controller);
    }

    Host getController() {
        return controllerRef == null ? null : controllerRef.get();
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    // ---------------------------------------------------------------- listeners

    public void addSettingListener(String tag, OnSettingChangeListener listener) {
        if (tag != null && listener != null) {
            synchronized (listeners) {
                listeners.put(tag, listener);
            }
        }
    }

    /**
     * With a null listener the tag is removed whatever is registered; with a listener it is
     * removed only if that same object is still registered. This keeps a stale owner from removing
     * a newer owner's listener.
     */
    public void removeSettingListener(String tag, OnSettingChangeListener listener) {
        if (tag == null) {
            return;
        }
        synchronized (listeners) {
            if (listener == null || listeners.get(tag) == listener) {
                listeners.remove(tag);
            }
        }
    }

    public void addOnSettingChangeListener(String tag, OnSettingChangeListener listener) {
        addSettingListener(tag, listener);
    }

    public void removeOnSettingChangeListener(String tag, OnSettingChangeListener listener) {
        removeSettingListener(tag, listener);
    }

    /**
     * The listener is fetched under the lock but called after it is released, so the callback runs
     * without holding the lock and may add or remove listeners itself.
     */
    private void notifyChange(String tag, boolean value) {
        OnSettingChangeListener listener;
        synchronized (listeners) {
            listener = listeners.get(tag);
        }
        if (listener != null) {
            listener.onSetChange(value);
        }
    }

    // ---------------------------------------------------------------- web settings

    /**
     * Applies the current settings to the given WebSettings and keeps it in sync afterwards,
     * until {@link #removeWebSettings(WebSettings)}.
     */
    public void startManagingSettings(WebSettings settings) {
        // A null settings object is ignored and never registered.
        if (settings == null) {
            return;
        }
        synchronized (managedSettings) {
            managedSettings.add(new WeakReference<>(settings));
        }
        // Syncing right away means a new tab starts with the current image and zoom state, not the
        // WebView defaults.
        syncSettings(settings);
    }

    public void removeWebSettings(WebSettings settings) {
        synchronized (managedSettings) {
            Iterator<WeakReference<WebSettings>> it = managedSettings.iterator();
            while (it.hasNext()) {
                WebSettings s = it.next().get();
                // Besides the requested object, entries whose referent has been collected are
                // pruned in the same pass.
                if (s == null || s == settings) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Live settings are copied out under the lock and synced afterwards, so WebSettings calls do
     * not run while the list is locked.
     */
    private void syncManagedSettings() {
        List<WebSettings> list = new ArrayList<>();
        synchronized (managedSettings) {
            Iterator<WeakReference<WebSettings>> it = managedSettings.iterator();
            while (it.hasNext()) {
                WebSettings s = it.next().get();
                if (s == null) {
                    it.remove();
                } else {
                    list.add(s);
                }
            }
        }
        for (WebSettings s : list) {
            syncSettings(s);
        }
    }

    private void syncSettings(WebSettings settings) {
        // Catching here means one failing settings object is printed and skipped, and
        // syncManagedSettings still goes on to the rest.
        try {
            // Both calls use the same computed state, so auto-loading is turned off exactly when
            // network images are blocked.
            settings.setLoadsImagesAutomatically(isLoadImages());
            settings.setBlockNetworkImage(!isLoadImages());
            settings.setTextZoom(getTextZoomLevel());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text zoom percent for the stored size: small 90, normal/default 100, big 120, extra 140.
     */
    public static int getTextZoomLevel() {
        // Example: a stored size of 3 gives 120. Any value outside 1, 3 and 4, including 0, 2 or
        // an unknown number, gives 100.
        switch (getTextSize()) {
            case TEXT_SIZE_SMALL:
                return 90;
            case TEXT_SIZE_BIG:
                return 120;
            case TEXT_SIZE_EXTRA:
                return 140;
            default:
                return 100;
        }
    }

    public static int getTextSize() {
        return prefs().getInt(PREF_TEXT_SIZE, TEXT_SIZE_DEFAULT);
    }

    /**
     * The size is stored without checking its range; unknown values end up as 100 percent zoom.
     */
    public static void setTextSize(int size) {
        prefs().edit().putInt(PREF_TEXT_SIZE, size).apply();
        // The stored value is already visible in memory after apply, so the sync below picks up
        // the new zoom.
        getInstance().syncManagedSettings();
    }

    public void clearCache() {
        Context context = CompatBrowser.getApplication();
        Host controller = getController();
        // The current tab's WebView is used if the controller is still alive and returns one.
        WebView webView = controller != null ? controller.getCurrentWebView() : null;
        try {
            if (webView != null) {
                webView.clearCache(true);
            } else if (context != null) {
                // With no live WebView, a temporary one built on the application context clears
                // the cache and is destroyed right afterwards.
                WebView temp = new WebView(context);
                // Passing true also removes the cache files on disk, not only the in-memory cache.
                temp.clearCache(true);
                temp.destroy();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void clearWebStorage() {
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- night mode

    public boolean isNightMode() {
        return prefs().getBoolean(PREF_NIGHT_MODE, false);
    }

    // ---------------------------------------------------------------- images

    /**
     * True when either no-image option is on: never load, or no images on mobile data.
     */
    public static boolean isSmartNoPic() {
        // This reports whether either option is stored, not whether images are blocked on the
        // current network; isNoImageMode gives that.
        SharedPreferences p = prefs();
        return p.getBoolean(PREF_NEVER_LOAD_PIC, false) || p.getBoolean(PREF_ONLY_DATA_NO_PIC, false);
    }

    public static void closeSmartNoPic() {
        // Turning both flags off goes through the same re-sync and listener path as the other two
        // setters.
        prefs().edit().putBoolean(PREF_NEVER_LOAD_PIC, false).putBoolean(PREF_ONLY_DATA_NO_PIC, false).apply();
        getInstance().onNoPicChanged();
    }

    public static void setOnlyDataNoPic() {
        // Each no-image setter turns on one flag and clears the other, so at most one of them is
        // stored as true.
        prefs().edit().putBoolean(PREF_ONLY_DATA_NO_PIC, true).putBoolean(PREF_NEVER_LOAD_PIC, false).apply();
        getInstance().onNoPicChanged();
    }

    public static void setNeverLoadPic() {
        prefs().edit().putBoolean(PREF_NEVER_LOAD_PIC, true).putBoolean(PREF_ONLY_DATA_NO_PIC, false).apply();
        getInstance().onNoPicChanged();
    }

    private void onNoPicChanged() {
        syncManagedSettings();
        // The listener gets the effective state. Example: selecting "only data" while
        // isMobileNetwork() returns false passes false.
        notifyChange(TAG_NO_PIC, isNoImageMode());
    }

    /**
     * Whether images are blocked right now: always with "never", and with "only data" while the
     * active network is mobile data.
     */
    public static boolean isNoImageMode() {
        SharedPreferences p = prefs();
        if (p.getBoolean(PREF_NEVER_LOAD_PIC, false)) {
            return true;
        }
        // Example: only-data on and isMobileNetwork() returning true blocks images; the same
        // option with it returning false loads them.
        return p.getBoolean(PREF_ONLY_DATA_NO_PIC, false) && NetworkUtil.isMobileNetwork();
    }

    /** The stored no-image option, regardless of the current network. */
    public boolean getNoImageState() {
        return isSmartNoPic();
    }

    public boolean isLoadImages() {
        return !isNoImageMode();
    }

    public boolean isLoadImagesEnabled() {
        return isLoadImages();
    }

    // ---------------------------------------------------------------- no-trace browsing

    public boolean isNoTraceMode() {
        return prefs().getBoolean(PREF_NO_TRACE, false);
    }

    /**
     * These aliases all read the same no-trace key and cannot differ.
     */
    public boolean isNonTraceMode() {
        return isNoTraceMode();
    }

    public boolean isPrivateMode() {
        return isNoTraceMode();
    }

    public boolean isPrivateBrowsing() {
        return isNoTraceMode();
    }

    public boolean isIncognito() {
        return isNoTraceMode();
    }

    public boolean isIncognitoMode() {
        return isNoTraceMode();
    }

    /**
     * @return the new state
     */
    public boolean toggleNoTraceBrowse() {
        // The value is read and then flipped, so two toggles in a row alternate, because apply
        // updates the in-memory value before returning.
        boolean enabled = !isNoTraceMode();
        prefs().edit().putBoolean(PREF_NO_TRACE, enabled).apply();
        // The TAG_PRIVATE listener gets the new state after it has been stored.
        notifyChange(TAG_PRIVATE, enabled);
        return enabled;
    }

    public boolean shouldShowIncognitoIcon() {
        return isNoTraceMode();
    }

    // ---------------------------------------------------------------- hints

    public boolean shouldShowDownloadRedDot() {
        return prefs().getBoolean(PREF_DOWNLOAD_RED_DOT, false);
    }

    public boolean shouldShowSettingRedDot() {
        return prefs().getBoolean(PREF_SETTING_RED_DOT, false);
    }

    public void clearSettingRedDot() {
        prefs().edit().putBoolean(PREF_SETTING_RED_DOT, false).apply();
        // The listener gets the combined menu state, so the menu dot stays while the download dot
        // is still set.
        notifyChange(TAG_DOWNLOAD_HINT, shouldShowMenuHint());
    }

    public boolean isSettingHint() {
        return shouldShowSettingRedDot();
    }

    /** The menu button carries a dot while the download or the setting entry has one. */
    public boolean shouldShowMenuHint() {
        return shouldShowDownloadRedDot() || shouldShowSettingRedDot();
    }

    public boolean isWindowHintShown() {
        return prefs().getBoolean(PREF_WINDOW_HINT_SHOWN, false);
    }

    // ---------------------------------------------------------------- misc switches

    public boolean isFullScreen() {
        return prefs().getBoolean(PREF_FULL_SCREEN, false);
    }

    public void setFullScreen(boolean fullScreen) {
        prefs().edit().putBoolean(PREF_FULL_SCREEN, fullScreen).apply();
    }

    public boolean isPageSlideEnabled() {
        return prefs().getBoolean(PREF_PAGE_SLIDE, false);
    }

    public boolean isCheckModeEnabled() {
        return prefs().getBoolean(PREF_CHECK_MODE, false);
    }

    public boolean isRecoveryEnabled() {
        // Unlike the other switches, a missing value here counts as on.
        return prefs().getBoolean(PREF_RECOVERY, true);
    }

    public void setStateRestoring(boolean restoring) {
        prefs().edit().putBoolean(PREF_STATE_RESTORING, restoring).apply();
    }

    public String getHomePage() {
        return prefs().getString(PREF_HOME_PAGE, DEFAULT_HOME_PAGE);
    }

    // ---------------------------------------------------------------- bookmarks folder

    public String getFolderId() {
        return prefs().getString(PREF_FOLDER_ID, DEFAULT_FOLDER_ID);
    }

    public String getFolderName() {
        return prefs().getString(PREF_FOLDER_NAME, "");
    }

    public Long getRootFolderId() {
        // The value is boxed into a Long; an unset value gives 1.
        return prefs().getLong(PREF_ROOT_FOLDER_ID, 1L);
    }

    /** Keeps the id of the folder the server made for this browser's bookmarks. */
    public void setBookmarkFolder(String folderId) {
        // The id is stored both as a string and as a long. A non-numeric id throws
        // NumberFormatException before apply runs, so neither value is stored.
        prefs().edit().putString(PREF_FOLDER_ID, folderId)
                .putLong(PREF_ROOT_FOLDER_ID, Long.parseLong(folderId)).apply();
    }

    // ---------------------------------------------------------------- wipe data

    public boolean getWipeInputHistory() {
        return prefs().getBoolean(KEY_WIPE_INPUT, true);
    }

    public boolean getWipeCookies() {
        return prefs().getBoolean(KEY_WIPE_COOKIES, false);
    }

    public boolean getWipeWebViewCache() {
        return prefs().getBoolean(KEY_WIPE_CACHE, false);
    }

    public boolean getWipeHistory() {
        return prefs().getBoolean(KEY_WIPE_HISTORY, true);
    }

    public boolean getWipeSearch() {
        return prefs().getBoolean(KEY_WIPE_SEARCH, true);
    }

    public boolean isWipeCookies() {
        return getWipeCookies();
    }

    public boolean isWipeWebViewCache() {
        return getWipeWebViewCache();
    }

    public boolean isWipeHistory() {
        return getWipeHistory();
    }

    public boolean isWipeSearch() {
        return getWipeSearch();
    }

    /**
     * Writes the current wipe choices back so they are all stored, also the defaults.
     */
    public void save() {
        // Each getter falls back to its default when a key is missing, so after this every wipe
        // key holds an explicit value equal to what the getters returned.
        prefs().edit()
                .putBoolean(KEY_WIPE_INPUT, getWipeInputHistory())
                .putBoolean(KEY_WIPE_COOKIES, getWipeCookies())
                .putBoolean(KEY_WIPE_CACHE, getWipeWebViewCache())
                .putBoolean(KEY_WIPE_HISTORY, getWipeHistory())
                .putBoolean(KEY_WIPE_SEARCH, getWipeSearch())
                .apply();
    }

    /**
     * After the user wiped data: the history of open tabs goes with it when history was wiped.
     */
    public void onDataWiped() {
        // The choices are made explicit before the controller acts, so later reads match what this
        // wipe used.
        save();
        Host controller = getController();
        // Tab history is cleared only if the controller is still reachable and history wiping is
        // on, which it is by default.
        if (controller != null && getWipeHistory()) {
            controller.clearAllHistory();
        }
    }
}
