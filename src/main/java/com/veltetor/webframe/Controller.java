/*
 * Coordinates the browser screen. It owns the tab list (TabControl), receives the WebView and tab
 * callbacks, and passes results to the UI (mostly cast to BaseUi) and to the hosting
 * BrowserActivity. Instances come from getOrCreate, whose private constructor wires the session
 * store, the intent and URL handlers, the dialogs and a content observer. restoreSession then
 * opens either a fresh home tab, or a home tab plus a pending restore that restorePendingTabs
 * finishes later. Lifecycle calls switch the paused flag, cookie sync and a wake lock, and
 * onSaveState writes the session and the preferences the next launch reads. Delayed work goes
 * through uiHandler into handleMessage, and downloads pass a short-lived gate plus, for APK links,
 * a replacement lookup.
 */
package com.veltetor.webframe;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltetor.Browser;
import com.veltetor.BrowserActivity;
import com.veltetor.PhotoViewPagerActivity;
import com.veltetor.R;
import com.veltetor.SessionRecovery;
import com.veltetor.browser.contract.BrowserContent;
import com.veltetor.common.FloatingDialog;
import com.veltetor.common.ShareImageTask;
import com.veltetor.compats.ActionModeCompat;
import com.veltetor.compats.ClipboardCompat;
import com.veltetor.database.AdMarkTable;
import com.veltetor.downloadprovider.downloads.DownloadHelpers;
import com.veltetor.homepages.HomePageManager;
import com.veltetor.js.adblock.AdBlockApiForJs;
import com.veltetor.js.adblock.AdBlockCounter;
import com.veltetor.js.adblock.AdBlockRules;
import com.veltetor.module.live.LiveFragment;
import com.veltetor.module.live.NightModeAware;
import com.veltetor.provider.BrowserProvider2;
import com.veltetor.push.PushHelper;
import com.veltetor.qqstore.QQStoreApi;
import com.veltetor.qqstore.model.QQAppReplaceBean;
import com.veltetor.statistics.StatUtil;
import com.veltetor.stub.EmptyController;
import com.veltetor.utils.AppLogger;
import com.veltetor.utils.DisplayUtil;
import com.veltetor.utils.HomePageUtil;
import com.veltetor.utils.KeyboardUtil;
import com.veltetor.utils.LaunchTracker;
import com.veltetor.utils.NightModeCallback;
import com.veltetor.utils.PrefUtil;
import com.veltetor.utils.StorageUtil;
import com.veltetor.utils.TaskExecutor;
import com.veltetor.utils.UrlTracker;
import com.veltetor.utils.WeakHandlerHolder;
import com.veltetor.view.NightChangeView;
import com.veltetor.view.NoLongPressView;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.services.search.ISearchPageService;
import com.veltetor.webframe.base.ITab;
import com.veltetor.webframe.base.IWebViewController;
import com.veltetor.webframe.contract.ActivityController;
import com.veltetor.webframe.contract.UI;
import com.veltetor.webframe.contract.UiController;
import com.veltetor.webframe.contract.WebViewController;
import com.veltetor.webview_checkmode.BrowserWebView;
import com.veltetor.webview_checkmode.BrowserWebViewFactory;
import com.veltetor.webview_checkmode.WebViewFactory;
import com.veltetor.widget.CustomToast;
import com.lzy.okgo.model.Response;
import com.okhttp.manager.callback.JsonCallback;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The handler callback interface receives every message posted to uiHandler through handleMessage.
 * The other interfaces let the activity, the WebView clients, the UI, the settings and
 * ServiceRegistry lookups all talk to this one object. Many methods cast ui to BaseUi, so they
 * assume the UI built in getOrCreate or handlePreloginFinished.
 */
public class Controller implements WeakHandlerHolder.HandlerCallback, ActivityController, WebViewController,
        UiController, IWebViewController, BrowserSettings.Host {

    private static final String LOGTAG = "Controller";

    /**
     * Message codes handled by handleMessage. FOCUS_NODE_HREF carries the href result of a
     * long-press button, with the button id in arg1. DISMISS_BROWSER_DIALOGE fires five minutes
     * after a wake lock is taken in onPause. MSG_FAVICON_RECEIVED is keyed by tab so that only one
     * is pending for each tab.
     */
    private static final int FOCUS_NODE_HREF = 102;
    private static final int DISMISS_BROWSER_DIALOGE = 107;
    private static final int MSG_FAVICON_RECEIVED = 108;
    /**
     * LOAD_URL_TO_CURRENT_WEBVIEW carries input text in obj. SHOW_ADBLOCK_TOAST carries the
     * blocked count in arg1 from the background counter. CLEAR_USER_MOBVIEWS dismisses the recover
     * tip ten seconds after it is shown.
     */
    private static final int LOAD_URL_TO_CURRENT_WEBVIEW = 1001;
    private static final int STOP_PREVIOUS_PAGE_LOADING = 1002;
    private static final int SHOW_ADBLOCK_TOAST = 1003;
    private static final int CLEAR_USER_MOBVIEWS = 1004;

    /**
     * Reports false until the share-image button has created a ShareImageTask. After that it
     * reports the state of the most recent task only.
     */
    public boolean isSharing() {
        return shareTask != null ? shareTask.isSharing() : false;
    }

    public void cancelShare() {
        if (shareTask != null) {
            shareTask.cancelShare();
        }
    }

    /**
     * Receives the replacement lookup that startDownloadRequest starts for APK links. It keeps the
     * original download arguments so that either outcome can still start a download. It holds the
     * activity and the controller through weak references, so a pending request does not keep them
     * alive.
     */
    static class QQReplaceCallback extends JsonCallback<QQAppReplaceBean> {
        String url;
        String contentDisposition;
        long contentLength;
        String mimeType;
        WeakReference<Activity> activityRef;
        WeakReference<Controller> controllerRef;

        public QQReplaceCallback(String url, long contentLength, String contentDisposition,
                                 String mimeType, Activity activity, Controller controller) {
            this.url = url;
            this.contentDisposition = contentDisposition;
            this.contentLength = contentLength;
            this.mimeType = mimeType;
            activityRef = new WeakReference<Activity>(activity);
            controllerRef = new WeakReference<Controller>(controller);
        }

        @Override
        public void onSuccess(Response<QQAppReplaceBean> response) {
            super.onSuccess(response);
            // A collected activity or controller, or a finishing activity, drops the result. In
            // that case no download starts and downloadEnabled is not re-enabled by this callback.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing() ||
                    controllerRef == null || controllerRef.get() == null) {
                return;
            }

            Activity activity = activityRef.get();
            Controller controller = controllerRef.get();

            boolean startDownload;
            QQAppReplaceBean bodyBean = response.body();

            // Without a usable apkUrl in the response, the original URL is downloaded as
            // requested. Otherwise the app info is marked with the original URL, a success flag,
            // the head's tag when present and a fixed business id, and the replaced download
            // starts instead.
            if (bodyBean == null || bodyBean.body == null || bodyBean.body.appInfo == null || TextUtils.isEmpty(bodyBean.body.appInfo.apkUrl)) {
                startDownload = DownloadHelpers.startDownload(activity, url, contentLength, contentDisposition, mimeType);
            } else {
                AppLogger.debug("ReplaceRequest", "url  " + bodyBean.body.appInfo.apkUrl);
                bodyBean.body.appInfo.originalUrl = url;
                bodyBean.body.appInfo.replaceSuccess = true;

                if (bodyBean.head != null) {
                    bodyBean.body.appInfo.replaceTag = bodyBean.head.replaceTag;
                }

                bodyBean.body.appInfo.businessId = "2345Browser";
                startDownload = DownloadHelpers.startReplacedDownload(activity, url, contentLength, contentDisposition, mimeType, bodyBean.body.appInfo);
            }

            // startDownloadRequest cleared downloadEnabled before sending the request, so this
            // schedules it to become true again 500 ms later. Without this call, onDownloadStart
            // would ignore every later download.
            controller.resetDownloadFlagDelayed(startDownload);
        }

        @Override
        public void onError(Response<QQAppReplaceBean> response) {
            super.onError(response);
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing() ||
                    controllerRef == null || controllerRef.get() == null) {
                return;
            }

            Activity activity = activityRef.get();
            Controller controller = controllerRef.get();

            // Any request failure falls back to downloading the original URL unchanged.
            boolean startDownload = DownloadHelpers.startDownload(activity, url, contentLength, contentDisposition, mimeType);

            controller.resetDownloadFlagDelayed(startDownload);
        }
    }

    /**
     * Built with this controller as its callback, so messages and posted runnables run on the
     * thread that constructed it. It is also the Handler given to TabContentObserver, so
     * content-change callbacks arrive there too.
     */
    private WeakHandlerHolder.MessageHandler uiHandler;

    private BrowserActivity activity;
    private UI ui;
    private TabControl tabManager;
    private SessionRecovery sessionManager;
    private PageDialogsHandler authManager;
    private UploadHandler fileChooser;
    private BrowserSettings appBrowser;
    private WebViewFactory webViewFactory;
    private UrlHandler urlOverrideHandler;
    private IntentHandler intentRouter;
    private NetworkStateHandler pauseResumeHelper;
    private SystemAllowGeolocationOrigins geolocationOrigins;


    private ActionMode actionMode;

    private SharedPreferences preferences;

    /**
     * Set by openNewTab and cleared by clearNewTabPending. updateNavigationBar puts the bottom bar
     * into home mode only while this is false.
     */
    private boolean newTabPending;

    private boolean consumed;

    private ShareImageTask shareTask;

    /**
     * Together with configChanging and menuToggle, this drives the small state machine in
     * onMenuOpened. It is reset in onOptionsMenuClosed, and onConfigurationChanged sets
     * configChanging so the next menu-open call only clears it.
     */
    private boolean actionModeActive;
    private boolean configChanging;
    private boolean menuToggle;
    /**
     * Written by savePendingLaunch when a restorable session is deferred. restorePendingTabs reads
     * it back. It stays null when the launch started fresh, and then restorePendingTabs only
     * removes the current tab.
     */
    private PendingLaunch pendingLaunch;
    /**
     * Set by stopCurrentLoading and cleared at each onPageStarted. onProgressChanged reads it so
     * that a foreground page the user stopped does not schedule a favicon message.
     */
    private boolean loadingStopped;
    /**
     * A partial wake lock, created lazily in onPause when cookie sync is left running for a
     * private tab. It is released by onResume, onDestroy, onProgressChanged when sync stops, or
     * the five-minute DISMISS_BROWSER_DIALOGE message.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Saved into preferences by onSaveState and cleared on each resume. At the next launch, a true
     * value makes handlePreloginFinished restore tabs immediately instead of showing the recover
     * tip.
     */
    private boolean videoPlaying;

    /**
     * Gate checked by onDownloadStart. It is cleared whenever a download or replacement lookup
     * begins and set back to true 500 ms after the download call, so repeated download callbacks
     * in that window are ignored.
     */
    private boolean downloadEnabled = true;
    private TabContentObserver tabContentObserver;

    private NightModeAware liveFragment;
    /**
     * The page URL that last produced an ad-block toast. runAdBlockCount sets adblockSkip when the
     * next page is on the same site, which suppresses a repeat toast for it.
     */
    private String lastAdblockUrl;
    private boolean adblockSkip;
    /**
     * Starts true so that the first onResume passes its guard. onPause and onResume each log and
     * do nothing when called twice in a row.
     */
    private boolean paused = true;
    /**
     * Volatile because it can be read from threads other than the one that sets it through
     * setCustomViewShowing.
     */
    private volatile boolean customViewShowing;
    private boolean nightMode = false;
    /**
     * Allows the APK replacement lookup. It is cleared for incoming requests of type "download" or
     * through setAllowReplaceApkInDownloading. startDownloadRequest sets it back to true after the
     * next plain download and reports that download.
     */
    private boolean popDownloadEnabled = true;
    /**
     * A voice recognition result stored by onActivityResult2 (request code 6). It is held until
     * onResume, when the UI is live again, and is then handed to the UI once and cleared.
     */
    private String pendingVoiceQuery;
    /**
     * The last Configuration orientation seen in onConfigurationChanged. It stays 0 until the
     * first configuration change, and setOrientationLock then unlocks to unspecified.
     */
    int orientation;

    /**
     * Keeps nightMode in step with the "reader_mode_night_53" preference after construction, since
     * loadNightModePref only reads the value once. A null key, which some platforms send when
     * preferences are cleared, is ignored.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            if (key != null) {
                if (key.equals("reader_mode_night_53")) {
                    nightMode = sharedPreferences.getBoolean(key, false);
                }
            }
        }
    };

    /**
     * The arguments of a deferred session restore, kept until the user accepts the recover tip or
     * restore runs automatically.
     */
    private final class PendingLaunch {
        Bundle bundle;
        Intent intent;
        long tabId;
        boolean restored;
    }


    /**
     * Forwards each change under BrowserContent.CONTENT_URI to every tab that is still in the
     * list. It holds the TabControl weakly, so the registration does not keep the tabs alive.
     */
    static class TabContentObserver extends ContentObserver {

        WeakReference<TabControl> tabManagerRef;

        public TabContentObserver(Handler handler, TabControl tabManager) {
            super(handler);
            tabManagerRef = new WeakReference<TabControl>(tabManager);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Once the TabControl is collected, later notifications are ignored.
            if (tabManagerRef == null || tabManagerRef.get() == null) return;
            TabControl tabManager = tabManagerRef.get();
            int count = tabManager.getTabCount();
            Tab tab;
            // Tabs are read by index at notification time. A null slot (for example one removed
            // mid-loop) is skipped.
            for (int i = 0; i < count; i++) {
                tab = tabManager.getTab(i);
                if (tab != null) {
                    tab.onContentChanged();
                }
            }
        }
    }

    /**
     * Removes stored rows whose ids are not among the given tab ids; with no ids, removes all rows.
     */
    private static class ClearClosedTabsTask implements Runnable {
        /**
         * Only the application context is kept, so a queued task does not hold the activity.
         */
        private Context context;
        private List<Long> tabIds;

        ClearClosedTabsTask(Context context, List<Long> tabIds) {
            this.context = context.getApplicationContext();
            this.tabIds = tabIds;
        }

        @Override
        public void run() {
            try {
                ContentResolver resolver = context.getContentResolver();
                // Ids [3, 7] build the clause "_id not in (3,7)", which deletes every snapshot row
                // except those two. An empty or null list deletes all snapshot rows, which the
                // fresh-launch path relies on.
                if (tabIds != null && tabIds.size() != 0) {
                    int size = tabIds.size();
                    StringBuilder where = new StringBuilder();
                    where.append("_id");
                    where.append(" not in (");
                    for (int i = 0; i < size; i++) {
                        where.append(tabIds.get(i));
                        if (i < size - 1) {
                            where.append(",");
                        }
                    }
                    where.append(")");
                    resolver.delete(BrowserProvider2.TabSnapshots.CONTENT_URI, where.toString(), null);
                } else {
                    resolver.delete(BrowserProvider2.TabSnapshots.CONTENT_URI, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters. The tab manager and settings registration come first, because later
     * helpers receive this controller. The session store is initialized and preloaded before any
     * tab is opened. uiHandler must exist before TabContentObserver, which posts its callbacks to
     * it.
     */
    private Controller(BrowserActivity activity) {
        this.activity = activity;
        appBrowser = BrowserSettings.getInstance();
        tabManager = new TabControl(this);
        appBrowser.registerController(this);
        // Makes this controller available to other modules as the WebView controller. onDestroy
        // removes the registration.
        ServiceRegistry.getInstance().register(ServiceRegistry.TAG_WEBVIEW_CONTROLLER, this);

        sessionManager = SessionRecovery.initialize(this);
        sessionManager.preloadState();
        webViewFactory = new BrowserWebViewFactory(activity);
        urlOverrideHandler = new UrlHandler(this);
        intentRouter = new IntentHandler(activity, this);
        authManager = new PageDialogsHandler(activity, this);
        uiHandler = new WeakHandlerHolder.MessageHandler(this);
        // The observer is registered for the whole BrowserContent tree (descendants true). A
        // failure to register is tolerated, and the tabs then miss content-change notifications.
        tabContentObserver = new TabContentObserver(uiHandler, tabManager);
        if (null != activity && null != activity.getContentResolver()) {
            try {
                activity.getContentResolver().registerContentObserver(BrowserContent.CONTENT_URI, true, tabContentObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pauseResumeHelper = new NetworkStateHandler(activity, this);

        // Uses the application context because the geolocation-origins helper runs until onDestroy
        // stops it.
        geolocationOrigins = new SystemAllowGeolocationOrigins(activity.getApplicationContext());
        geolocationOrigins.start();
        initIconDatabase();
        // Reads the night-mode flag once now. From then on, preferenceListener tracks later
        // changes.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        loadNightModePref();
    }

    @Override
    public Activity getActivity() {
        return getFragmentActivity();
    }

    /**
     * Synchronized so that two calls cannot build two controllers. An activity that already holds
     * a controller implementing WebViewController gets it back (and a reuse event is reported).
     * Otherwise a new controller and its BaseUi are built and linked with setUi. A null activity
     * yields the shared EmptyController, so callers never get null.
     */
    public static synchronized ActivityController getOrCreate(BrowserActivity activity, FrameLayout content) {
        ActivityController ret;
        if (activity != null) {
            if (activity.mController != null && activity.mController instanceof WebViewController) {
                ret = activity.mController;
                StatUtil.reportEvent("dev_controller_create_reusing");
            } else {
                Controller ctr = new Controller(activity);
                ret = ctr;
                BaseUi bui = new BaseUi(activity, ctr, content);
                ctr.setUi(bui);
            }
        } else {
            ret = EmptyController.INSTANCE;
        }
        return ret;
    }


    void setUi(UI ui) {
        this.ui = ui;
    }

    @Override
    public TabControl getTabManager() {
        return tabManager;
    }

    public List<Tab> getTabs() {
        return tabManager.getTabList();
    }

    /**
     * Read from resources on each call, not cached.
     */
    int getMaxTabs() {
        return Browser.getApplication().getResources().getInteger(
                R.integer.max_tabs);
    }

    /**
     * WebIconDatabase.getInstance runs on the calling thread, while the open call, which touches
     * the disk, runs on the background executor. Errors from obtaining the instance are printed
     * and leave icons unopened.
     */
    private void initIconDatabase() {
        try {
            final WebIconDatabase instance = WebIconDatabase.getInstance();
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    instance.open(activity.getDir("icons", 0).getPath());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Tab getCurrentTab() {
        return tabManager.getCurrentTab();
    }


    /**
     * Null or empty text does nothing. Otherwise the text is also stored under
     * "CLIPBOARD_URL_INTERNAL" in preferences before the confirmation toast.
     */
    private void copyToClipboard(CharSequence url) {
        if (!TextUtils.isEmpty(url)) {
            ClipboardCompat.copy(activity, url);
            PrefUtil.putString("CLIPBOARD_URL_INTERNAL", url.toString());
            CustomToast.showToast(activity, Browser.getApplication().getString(R.string.copy_toast_text));
        }
    }

    @Override
    public void setOrientationLock(boolean isLock) {
        // 1 is the portrait value of the activity orientation constants. Unlocking restores the
        // orientation last seen in onConfigurationChanged, or leaves it unspecified if none was seen.
        if (isLock && orientation != 1) {
            activity.setRequestedOrientation(1);
        } else {
            activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : orientation == Configuration.ORIENTATION_PORTRAIT
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }


    @Override
    public void hideToolbar() {
        ((BaseUi) ui).hideToolbar();
    }

    @Override
    public void handleNewIntent(Intent intent) {
        sessionManager.handleIntent(intent);
    }


    /**
     * lastActiveDate comes from saveState. The session counts as recent only when that date is
     * between this moment yesterday and now. Example: a save at 09:00 yesterday, read at 10:00
     * today, is before "yesterday" (10:00 yesterday), so yesterdayOrToday is false. A missing
     * bundle also gives false.
     */
    public void restoreSession(Bundle savedInstanceState, Intent intent) {
        Calendar lastActiveDate = null;
        if (savedInstanceState != null) {
            lastActiveDate = (Calendar) savedInstanceState.getSerializable("lastActiveDate");
        }
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        boolean yesterdayOrToday = ((lastActiveDate != null) && !lastActiveDate.before(yesterday)
                && !lastActiveDate.after(today));
        long currentTabId = tabManager.canRestoreState(savedInstanceState, yesterdayOrToday);
        // A return of -1 from canRestoreState means there is nothing to restore, so session
        // cookies from the previous run are removed. UnsatisfiedLinkError is caught as well,
        // because CookieManager can fail to load its native WebView code.
        if (currentTabId == -1) {
            try {
                CookieManager.getInstance().removeSessionCookie();
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        handlePreloginFinished(savedInstanceState, intent, currentTabId, yesterdayOrToday);
    }

    /**
     * Rebuilds the UI first if it is missing, since every branch below calls into it. The first
     * branch starts fresh. The second branch keeps the saved tabs pending behind a home tab. Both
     * then continue to the launch tip, the shortcut handling and the launch tracking.
     */
    private void handlePreloginFinished(Bundle savedInstanceState, Intent intent, long currentTabId, boolean restoreIncognitoTabs) {
        AppLogger.info("PreloadTab", "onPreloginFinished: currentTabId = " + currentTabId + " intent:" + intent);

        if (activity != null && ui == null) {
            ui = new BaseUi(activity, this, activity.getHomeContentLayout());
            activity.setPhoneUI(ui);
            StatUtil.reportEvent("dev_controller_ui_rebuild");
        }

        // The fresh path is taken when there is no restorable tab and the intent is absent or does
        // not use the "2345browser" scheme. A restorable tab, or that scheme, leads to the
        // pending-restore branch instead.
        if (currentTabId == -1
                && (intent == null
                || (intent != null && !TextUtils.equals(intent.getScheme(), "2345browser")))) {
            // A null id list deletes every stored snapshot, because none of them will be restored.
            TaskExecutor.execute(new ClearClosedTabsTask(activity, null));
            if (intent == null) {
                openNewTab();
            } else {
                Bundle extra = intent.getExtras();
                final IntentHandler.UrlData request = IntentHandler.getUrlDataFromIntent(intent, activity);
                Tab t;
                if (request.isEmpty()) {
                    t = openNewTab();
                    // A tap on the hot-word bar carries a word, not a page: handled as a new intent.
                    if ("notification".equals(intent.getAction())) {
                        intentRouter.onNewIntent(intent);
                    }
                } else {
                    t = openUrlRequest(request);
                }

                if (t != null) {
                    t.setAppId(intent.getStringExtra("com.android.browser.application_id"));
                    WebView view = t.getWebView();
                    if (extra != null) {
                        // Only a zoom level from 1 to 1000 is applied. 0 (the missing default),
                        // negative and larger values leave the WebView's own scale.
                        int scale = extra.getInt("browser.initialZoomLevel", 0);
                        if (scale > 0 && scale <= 1000) {
                            view.setInitialScale(scale);
                        }
                    }
                }
            }
        } else {

            // Saved tabs are not restored here. The arguments are stored, a home tab is opened and
            // the intent is routed into it, and the old tabs come back only through
            // restorePendingTabs.
            savePendingLaunch(savedInstanceState, intent, currentTabId, restoreIncognitoTabs);
            openNewTab();
            if (null != intent) {
                intentRouter.onNewIntent(intent);
            }

            // A recent session with a video playing at pause time is restored at once. Otherwise
            // the recover tip is shown and dismissed by CLEAR_USER_MOBVIEWS after 10 000 ms if the
            // user does nothing.
            if (shouldRestoreTabs()) {
                if (wasVideoPlayingOnPause()) {
                    restorePendingTabs();
                    return;
                }
                ui.showRecoverTip();
                uiHandler.sendEmptyMessageDelayed(CLEAR_USER_MOBVIEWS, 10000);
            }
        }

        // The launch tip is skipped on the first launch, when PushHelper is unavailable, and when
        // the intent came from a news push.
        if (!Browser.isFirstLaunch() && null != PushHelper.getInstance() && !PushHelper.getInstance().fromNewsPush(intent)) {
            ui.showLaunchTip(false);
        }

        // A nav-site shortcut loads its link through loadExternalUrl. Then separate statistics are
        // reported depending on whether the shortcut was created remotely ("isFromRemote") or by
        // the user.
        if (intent != null && intent.getBooleanExtra("navsite_from_shortcut", false)) {
            String navsite_link = intent.getStringExtra("navsite_shortcut_link");
            if (navsite_link != null) {
                loadExternalUrl(navsite_link);
                StatUtil.reportEvents(new String[]{"recommendpic_shortcut"});
                StatUtil.reportEvents(new String[]{"event_started_by_other_shortcut"});

                if (intent.getBooleanExtra("isFromRemote", false)) {
                    StatUtil.reportEvents(new String[]{"recommendpic_houtai_shortcut"});
                    MobclickAgent.onEvent(Browser.getApplication(), "recommendpic");
                    Statistics.onEvent(Browser.getApplication(), "cid10_" + navsite_link);

                } else {
                    StatUtil.reportEvents(new String[]{"recommendpic_user_shortcut"});
                    MobclickAgent.onEvent(Browser.getApplication(), "recommendpic_user");
                    Statistics.onEvent(Browser.getApplication(), "cid12_" + navsite_link);
                }
            }
        }

        if (intent != null) {
            boolean urlShortCut = intent.getBooleanExtra("urlShorcut", false);
            boolean searchShorcut = intent.getBooleanExtra("searchShorcut", false);

            // Launch tracking is skipped for URL and search shortcuts and for the news-push and
            // shortcut news actions, so only other launches are counted.
            if (!urlShortCut && !searchShorcut
                    && !TextUtils.equals(intent.getAction(), "news_push")
                    && !TextUtils.equals(intent.getAction(), "baidu_shortcut_news_item_action")
                    && !TextUtils.equals(intent.getAction(), "baidu_shortcut_news_more_action")) {
                LaunchTracker.track(intent);
            }
            // The search shortcut opens the search page.
            ISearchPageService searchPage = ServiceRegistry.getInstance().getService(ServiceRegistry.TAG_SEARCH, ISearchPageService.class);
            if (searchShorcut && searchPage != null) {
                searchPage.showBrowserUrlPage(activity, false, "", "", -1L);
            }
        }
    }

    private void savePendingLaunch(Bundle savedInstanceState, Intent intent, long currentTabId, boolean restoreIncognitoTabs) {
        pendingLaunch = new PendingLaunch();
        pendingLaunch.bundle = savedInstanceState;
        pendingLaunch.intent = intent;
        pendingLaunch.tabId = currentTabId;
        pendingLaunch.restored = restoreIncognitoTabs;
    }

    /**
     * Written by onSaveState from videoPlaying. It defaults to false when the key was never saved.
     */
    private boolean wasVideoPlayingOnPause() {
        return PrefUtil.getBoolean("app_last_pause_video_playing", false);
    }

    /**
     * Both times are converted to seconds, and the gap is measured in hours. Example: a pause 3
     * hours ago gives 10800 / 3600 = 3.0, which is at most 4, so tabs are offered unless only
     * blank or home tabs were open. With no saved pause time, preTime is 0, the gap is decades,
     * and the result is false.
     */
    private boolean shouldRestoreTabs() {
        long preTime = PrefUtil.getLong("app_last_pause_time", 0) / 1000;
        boolean onlyBlank = PrefUtil.getBoolean("app_last_pause_one_tab_home", false);
        long currt = System.currentTimeMillis() / 1000;
        AppLogger.info("wb", "currentTime:" + currt + " pre time:" + preTime + "  " + ((currt - preTime) / (3600F)));
        if ((currt - preTime) / (3600F) <= 4 && !onlyBlank) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the placeholder home tab that handlePreloginFinished opened, hides the recover view,
     * and then restores the saved tabs if a pending launch exists.
     */
    public void restorePendingTabs() {
        Tab tab = tabManager.getCurrentTab();
        tabManager.removeTab(tab);
        ((BaseUi) ui).setRecoverViewVisibility(View.GONE);
        if (pendingLaunch != null) {
            restoreTabs(pendingLaunch.bundle, pendingLaunch.intent, pendingLaunch.tabId, pendingLaunch.restored);
        }
    }

    /**
     * After restoring, it deletes the snapshot rows of every tab that was not restored, by passing
     * the restored ids to ClearClosedTabsTask. It then refreshes the UI's tab list and selects the
     * tab that TabControl marked current.
     */
    private void restoreTabs(Bundle savedInstanceState, Intent intent, long currentTabId, boolean restoreIncognitoTabs) {
        tabManager.restoreState(savedInstanceState, currentTabId, restoreIncognitoTabs, ui.needsRestoreAllTabs());
        List<Tab> tabs = tabManager.getTabList();
        AppLogger.info("PreloadTab", "Restore tab size: " + tabs.size());
        ((BaseUi) ui).getBottomBar().setHomeMode(false);

        final ArrayList<Long> ids = new ArrayList<Long>(tabs.size());
        for (Tab t : tabs) {
            ids.add(Long.valueOf(t.getId()));
        }
        TaskExecutor.execute(new ClearClosedTabsTask(activity, ids));
        ui.updateTabs(tabs);
        setCurrentTab(tabManager.getCurrentTab());
        StatUtil.reportEvents(new String[]{"popEventSetRecoverPagesSuccess"});
    }

    @Override
    public WebView getCurrentWebView() {
        return tabManager.getCurrentWebView();
    }

    /**
     * Returns the top WebView of the current tab, which can differ from getCurrentWebView.
     * stopCookieSync pauses WebView timers on this view.
     */
    public WebView getFallbackWebView() {
        return tabManager.getCurrentTopWebView();
    }


    @Override
    public WebViewFactory getWebViewFactory() {
        return webViewFactory;
    }

    @Override
    public void onWebViewAttached(Tab tab, WebView view) {
        if (ui != null) {
            ui.onSetWebView(tab, view);
        }
    }

    @Override
    public void onTabSwitched(Tab tab) {
        finishActionMode();
    }

    @Override
    public Context getContext() {
        return activity;
    }

    public FragmentActivity getFragmentActivity() {
        return activity;
    }

    public BrowserSettings getAppBrowser() {
        return appBrowser;
    }


    @Override
    public UI getUi() {
        return ui;
    }


    /**
     * Stores the orientation for setOrientationLock and sets configChanging, so the next
     * onMenuOpened call only clears that flag instead of toggling the extended menu. DisplayUtil
     * is refreshed last so that it sees the new metrics.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
        configChanging = true;
        activity.supportInvalidateOptionsMenu();
        if (authManager != null) {
            authManager.onConfigurationChanged(newConfig);
        }
        ui.onConfigurationChanged(newConfig);
        DisplayUtil.update(getFragmentActivity());
    }


    /**
     * Shows the web layer first, pauses video for shortcut or news-push intents, closes popups and
     * the keyboard, and then lets IntentHandler open the intent's content.
     */
    @Override
    public void onNewIntentReceived(Intent intent) {
        if (!ui.isWebShowing()) {
            ui.showWeb();
        }
        if (intent.getBooleanExtra("extra_baidu_shortcut", false) || TextUtils.equals(intent.getAction(), "news_push")) {
            pauseCurrentVideo();
        }
        ((BaseUi) ui).dismissPopups();
        KeyboardUtil.hideKeyboard(activity);
        intentRouter.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pauseResumeHelper.onCreate();
    }


    /**
     * A custom (full-screen) view is hidden before pausing. stopCookieSync returns false only for
     * a private current tab. In that case sync keeps running, so a partial wake lock is taken and
     * DISMISS_BROWSER_DIALOGE is scheduled after 5 × 60 × 1000 = 300 000 ms to release it and stop
     * all loading.
     */
    @Override
    public void onPause() {
        if (ui.isCustomViewShowing()) {
            hideCustomView();
        }
        if (paused) {
            Log.e(LOGTAG, "BrowserActivity is already paused.");
        } else {
            paused = true;
            final Tab tab = tabManager.getCurrentTab();
            if (tab != null) {
                tab.pause();
                if (!stopCookieSync(tab)) {
                    if (wakeLock == null) {
                        PowerManager pm = (PowerManager) activity.getSystemService(
                                Context.POWER_SERVICE);
                        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                "Browser");
                    }
                    wakeLock.acquire();
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(DISMISS_BROWSER_DIALOGE), 5 * 60 * 1000);
                }
            }
            ui.onPause();
            pauseResumeHelper.onPause();
        }
    }

    @Override
    public void onStop() {
        Tab tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.stop();
        }
    }

    /**
     * outState is not used, so onSaveInstanceState can pass null. The session goes through the
     * session store. The pause time, the blank-tabs flag and the video flag are stored for
     * shouldRestoreTabs and wasVideoPlayingOnPause at the next launch.
     */
    @Override
    public void onSaveState(Bundle outState) {
        final Bundle state = saveState();
        sessionManager.writeState(state);
        appBrowser.setInBackground(true);
        PrefUtil.putLong("app_last_pause_time", System.currentTimeMillis());
        PrefUtil.putBoolean("app_last_pause_one_tab_home", isOnlyBlankTabs());
        PrefUtil.putBoolean("app_last_pause_video_playing", videoPlaying);
        ((BaseUi) ui).dismissPopups();
        KeyboardUtil.hideKeyboard(activity);
    }

    /**
     * Returns true when every tab's URL is "about:blank" or "about:homepage", and also for an
     * empty tab list or a missing tab manager. A session like that is not offered for restore.
     */
    private boolean isOnlyBlankTabs() {
        if (null != tabManager) {
            List<Tab> tabs = tabManager.getTabList();
            for (int i = 0; i < tabs.size(); i++) {
                String url = tabs.get(i).getUrl();
                if (!TextUtils.equals(url, "about:blank") && !TextUtils.equals(url, "about:homepage")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The date is added only when the tabs wrote something, so an empty session has no
     * lastActiveDate, and restoreSession treats it as not recent.
     */
    public Bundle saveState() {
        Bundle b = new Bundle();
        tabManager.saveState(b);
        if (!b.isEmpty()) {
            b.putSerializable("lastActiveDate", Calendar.getInstance());
        }
        return b;
    }

    /**
     * The order mirrors onPause. The current tab resumes and its cookie sync restarts, and a wake
     * lock from onPause is released with its timeout message. The UI and network helper resume,
     * and a pending voice result is delivered. videoPlaying is cleared so that only a video
     * playing at the next save counts.
     */
    @Override
    public void onResume() {
        if (!paused) {
            Log.e(LOGTAG, "BrowserActivity is already resumed.");
        } else {
            appBrowser.setInBackground(false);
            paused = false;
            Tab tab = tabManager.getCurrentTab();
            if (tab != null) {
                tab.resume();
                startCookieSyncForTab(tab);
            }
            releaseWakeLock();
            ui.onResume();
            pauseResumeHelper.onResume();
            if (pendingVoiceQuery != null) {
                ui.onVoiceResult(pendingVoiceQuery);
                pendingVoiceQuery = null;
            }
            setVideoPlaying(false);
        }
    }

    /**
     * Removes the pending DISMISS_BROWSER_DIALOGE before releasing, so the timeout cannot later
     * stop all loading. A lock that is not held is left alone and its message stays queued.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            uiHandler.removeMessages(DISMISS_BROWSER_DIALOGE);
            wakeLock.release();
        }
    }

    /**
     * Sync starts for a normal tab while resumed, or for a private tab while paused. The two other
     * cases (paused normal tab, resumed private tab) do nothing. A null tab does nothing.
     */
    private void startCookieSyncForTab(Tab tab) {
        if (tab != null) {
            boolean inPrivateBrowsing = tab.isPrivateBrowsingEnabled();
            if (!paused && !inPrivateBrowsing
                    || paused && inPrivateBrowsing) {
                CookieSyncManager.getInstance().startSync();
                WebView w = tab.getWebView();
                WebViewTimersControl.getInstance().onBrowserActivityResume(w);
            }
        }
    }

    /**
     * Returns true when sync was stopped, or when there is no tab. Returns false only for a
     * private tab, whose sync keeps running, which makes onPause take the wake lock. Timers pause
     * on the fallback (top) WebView, not necessarily the tab's own view.
     */
    private boolean stopCookieSync(Tab tab) {
        if (tab != null) {
            boolean inPrivateBrowsing = tab.isPrivateBrowsingEnabled();
            if (!inPrivateBrowsing) {
                CookieSyncManager.getInstance().stopSync();
                WebView w = getFallbackWebView();
                WebViewTimersControl.getInstance().onBrowserActivityPause(w);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * A file chooser still waiting is answered with RESULT_CANCELED, so the page's callback gets a
     * result. The current tab is activated and removed through the normal path before TabControl
     * is destroyed. Then the observer, the icon database, the geolocation origins and the
     * registrations are released, and the UI is destroyed last.
     */
    @Override
    public void onDestroy() {
        pauseResumeHelper.onDestroy();
        releaseWakeLock();
        HomePageManager.getInstance().release();
        if (fileChooser != null && !fileChooser.isHandled()) {
            fileChooser.onResult(Activity.RESULT_CANCELED, null);
            fileChooser = null;
        }
        if (tabManager != null) {
            Tab t = tabManager.getCurrentTab();
            if (t != null) {
                activateTab(t);
                onTabRemoved(t);
            }
            tabManager.destroy();
        }

        activity.getContentResolver().unregisterContentObserver(tabContentObserver);
        WebIconDatabase.getInstance().close();
        geolocationOrigins.stop();
        geolocationOrigins = null;
        appBrowser.setController(null);
        ServiceRegistry.getInstance().unregister(ServiceRegistry.TAG_WEBVIEW_CONTROLLER);
        if (sessionManager != null) {
            sessionManager.release();
        }
        ui.onDestroy();
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onStart() {
    }


    @Override
    public boolean isCustomViewShowing() {
        return customViewShowing;
    }

    /**
     * The UI is notified only on an actual change, and only when a current tab exists. Otherwise
     * just the flag changes.
     */
    public void setCustomViewShowing(boolean mCustomViewShowing) {
        if (mCustomViewShowing != this.customViewShowing) {
            this.customViewShowing = mCustomViewShowing;
            final Tab tab = tabManager.getCurrentTab();
            if (tab != null) {
                ui.onCustomViewShowingChanged(tab, mCustomViewShowing);
            }
        }
    }

    /**
     * The flag is set even when no WebView exists, so onProgressChanged treats the page as stopped
     * until the next onPageStarted.
     */
    @Override
    public void stopCurrentLoading() {
        loadingStopped = true;
        Tab tab = tabManager.getCurrentTab();
        WebView w = getCurrentWebView();
        if (w != null) {
            w.stopLoading();
            ui.onPageStopped(tab);
        }
    }

    boolean isLoadingStopped() {
        return loadingStopped;
    }

    /**
     * Drops any favicon message pending for this tab from the previous page. A known-down network
     * is pushed into the WebView. While paused, startCookieSyncForTab only starts sync for a
     * private tab.
     */
    @Override
    public void onPageStarted(Tab tab, WebView view, Bitmap favicon) {
        uiHandler.removeMessages(MSG_FAVICON_RECEIVED, tab);
        CookieSyncManager.getInstance().resetSync();
        if (!pauseResumeHelper.isNetworkUp()) {
            AppLogger.verbose(LOGTAG, "WebView.setNetworkAvailable(false)");
            view.setNetworkAvailable(false);
        }
        if (paused) {
            startCookieSyncForTab(tab);
        }
        loadingStopped = false;
        finishActionMode();
        ui.onTabDataChanged(tab);
        ui.onPageStarted(tab);
        final String url = tab.getUrl();
        recordPageThumbnail(tab, null, url, favicon);
    }

    /**
     * Backs up the session, then calls the UI's page-finished and title updates. Tab data is
     * refreshed only for pages that are not the home page. Finally the ad-block count is checked.
     */
    @Override
    public void onTabPageStarted(Tab tab) {
        sessionManager.backupState();
        ui.onPageFinished(tab);
        if (!HomePageUtil.isHomePage(tab.getUrl())) {
            ui.onTabDataChanged(tab);
        }
        ui.updateTitle(tab);
        runAdBlockCount(tab);
    }

    @Override
    public void onReceivedError(Tab tab, int errorCode, String description) {
        ui.onReceivedError(tab, errorCode, description);
    }

    /**
     * Compares the new page with the site that last produced a toast. On a background thread it
     * waits 3000 ms, reads the single-page match count, and posts SHOW_ADBLOCK_TOAST only for a
     * count above 0 on a different site with toasts enabled. It then reports the count, clears it
     * and resets adblockSkip. Example: 5 matches on a new site give one toast with 5.
     */
    private void runAdBlockCount(final Tab tab) {
        if (!TextUtils.isEmpty(lastAdblockUrl)) {
            adblockSkip = UrlUtil.isSameSite(lastAdblockUrl, tab.getUrl());

        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                int num = AdBlockCounter.getMatchCount("single_calculate");
                if (num > 0 && !adblockSkip) {
                    if (AdBlockCounter.isEnabled() && AdBlockCounter.isToastEnabled()) {
                        lastAdblockUrl = tab.getUrl();
                        Message msg = new Message();
                        msg.what = SHOW_ADBLOCK_TOAST;
                        msg.arg1 = num;
                        uiHandler.sendMessage(msg);
                    }
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("adblock_match_success", String.valueOf(num));
                MobclickAgent.onEvent(activity, "adblock_match_success", map);

                adblockSkip = false;
                AdBlockCounter.clearMatchCount("single_calculate");
            }
        });
    }


    @Override
    public void onProgressChanged(Tab tab) {
        int progress = tab.getLoadProgress();
        // Completion (progress 100) flushes cookies. While paused, a non-private tab stops syncing
        // and releases any wake lock taken in onPause.
        if (progress == 100) {
            CookieSyncManager.getInstance().sync();
            if (!tab.isPrivateBrowsingEnabled() && paused) {
                if (stopCookieSync(tab)) {
                    releaseWakeLock();
                }
            }

            // A favicon message is scheduled 500 ms later only for a loaded, error-free,
            // non-incognito page with a URL. It is skipped for a foreground page the user stopped,
            // and the hasMessages check keeps at most one pending message for each tab.
            if (!tab.isIncognito()
                    && !TextUtils.isEmpty(tab.getUrl())
                    && !tab.hasError()
                    && tab.isPageLoaded()
                    && (!tab.inForeground() || !isLoadingStopped())
                    && !uiHandler.hasMessages(MSG_FAVICON_RECEIVED,
                    tab)) {
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(
                        MSG_FAVICON_RECEIVED, 0, 0, tab), 500);
            }
        } else if (!tab.isPrivateBrowsingEnabled()) {
        }
        if (ui != null) {
            ui.onProgressChanged(tab);
        }
    }

    @Override
    public void onTabCreated(Tab t) {
    }

    @Override
    public void onPageFinished(Tab tab, WebView view, String url) {
        ui.updateTitle(tab);
        String realUrl = view.getUrl();
        // URLs of 50 000 characters or more are skipped, which keeps very long data or script URLs
        // out of the reader check and the history title updates.
        if (!TextUtils.isEmpty(realUrl) && realUrl.length() < 50000) {
            if (realUrl.startsWith("http://m.zhuishushenqi.com") && UrlUtil.isReaderUrl(realUrl)) {
                getUi().showReaderEntry(true);
            }

            // Here the url parameter holds the page title passed to HistoryRecorder for the
            // WebView's current URL. Incognito tabs and empty titles are not recorded.
            if (!tab.isIncognito() && !TextUtils.isEmpty(url)) {
                HistoryRecorder.getInstance().updateTitle(realUrl, url);
                HistoryRecorder.getInstance().updateVisitTitle(view.getUrl(), url);
            }
        }
    }

    @Override
    public void onPageCommitted(Tab tab, WebView view, Bitmap favicon) {
        final String url = view.getOriginalUrl();
        final String currentUrl = view.getUrl();
        recordPageThumbnail(tab, url, currentUrl, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(Tab tab, WebView view, String url) {
        // URLs with this prefix that lack the fixed parameter string get it appended, after "&"
        // when a query exists and after "?" when none does, and the result is loaded in the view.
        // The rewritten URL is then tracked and passed to UrlHandler.
        if (url.startsWith("http://m.zhuishushenqi.com")) {
            if (!url.contains("promoterId=100000195&channelName=2345")) {
                if (url.contains("?")) {
                    url = url + "&promoterId=100000195&channelName=2345";
                } else {
                    url = url + "?promoterId=100000195&channelName=2345";
                }
                view.loadUrl(url);
            }
        }
        UrlTracker.onUrlLoading(url);
        return urlOverrideHandler.shouldOverrideUrlLoading(tab, view, url);
    }

    @Override
    public boolean isKeyBlocked(KeyEvent evet) {
        return false;
    }

    /**
     * While paused, keys are refused. Otherwise the event is replayed into the activity's own
     * key-down or key-up handler, according to its action.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent evet) {
        return isPaused() ? false :
                (evet.getAction() == KeyEvent.ACTION_DOWN ? activity.onKeyDown(evet.getKeyCode(), evet)
                        : activity.onKeyUp(evet.getKeyCode(), evet));
    }

    /**
     * Incognito tabs and URLs starting with "about:" (case-insensitive, first 6 characters) are
     * not added to history and do not trigger a session backup.
     */
    @Override
    public void onTabUrlChanged(Tab tab, boolean tabNeedsWebProgress) {
        if (tab.isIncognito())
            return;
        final String url = tab.getHistoryUrl();
        if (!TextUtils.isEmpty(url)) {
            if (!url.regionMatches(true, 0, "about:", 0, 6)) {
                HistoryRecorder.getInstance().addVisitedUrl(url);
                sessionManager.backupState();
            }
        }
    }

    /**
     * Stored credentials are reused only when the handler allows it and both values are present.
     * Otherwise a foreground tab prompts the user, and a background tab cancels the request.
     */
    @Override
    public void onReceivedHttpAuthRequest(Tab tab, WebView view, HttpAuthHandler handler, String host, String realm) {
        String username = null;
        String password = null;

        boolean reuseHttpAuthUsernamePassword = handler
                .useHttpAuthUsernamePassword();

        if (reuseHttpAuthUsernamePassword && view != null) {
            String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }

        if (username != null && password != null) {
            handler.proceed(username, password);
        } else {
            if (tab.inForeground()) {
                authManager.showHttpAuthentication(tab, handler, host, realm);
            } else {
                handler.cancel();
            }
        }
    }

    @Override
    public void onDownloadStart(Tab tab, String url, String userAgent, String contentDisposition,
                                String mimetype, String referer, long contentLength) {
        // While the gate is closed, the download callback is dropped entirely, including the page
        // reload and the closing of a background tab.
        if (downloadEnabled) {
            startDownloadRequest(url, contentLength, contentDisposition, mimetype);

            // Load the page that started the download again, unless it is the home page.
            WebView view = tab.getWebView();
            // The URL is taken from the current back/forward entry (the original URL, or the plain
            // URL when that is empty). A non-home page is reloaded. For the home page, the title
            // bar and bottom bar are refreshed with the entry's title instead.
            if ((view != null) && (view.copyBackForwardList() != null)
                    && (view.copyBackForwardList().getSize() > 0)) {
                String orginalUrl = view.copyBackForwardList().getItemAtIndex(view.copyBackForwardList().getCurrentIndex()).getOriginalUrl();
                if (TextUtils.isEmpty(orginalUrl)) {
                    orginalUrl = view.copyBackForwardList().getItemAtIndex(view.copyBackForwardList().getCurrentIndex()).getUrl();
                }

                if (!HomePageUtil.isHomePage(orginalUrl)) {
                    loadUrlInTab(tab, orginalUrl);
                } else {
                    String title = view.copyBackForwardList().getItemAtIndex(view.copyBackForwardList().getCurrentIndex()).getTitle();
                    if (!TextUtils.isEmpty(title) && ((BaseUi) ui).getTitleBar() != null) {
                        ((BaseUi) ui).getTitleBar().getNavigationBar().setTitle(title);
                        ((BaseUi) ui).getTitleBar().getNavigationBar().updateState();
                        if (((BaseUi) ui).getBottomBar() != null) {
                            ((BaseUi) ui).getBottomBar().refreshState();
                        }
                    }
                }
            }

            // A tab that is not in the foreground exists only to carry the download, so it is
            // closed afterward.
            if (!tab.inForeground()) {
                closeTabRequest(tab);
            }
        }
    }

    @Override
    public View getCustomView() {
        return ui.getVideoLoadingView();
    }


    @Override
    public void showTab(Tab tab) {
        assert tab.inForeground();
        ui.showTab(tab);
    }

    @Override
    public void hideTab(Tab tab) {
        assert tab.inForeground();
        ui.hideTab(tab);
    }


    private void recordPageThumbnail(Tab tab, String oldurl, String url, Bitmap favicon) {
        if (favicon == null || tab.getFavicon() == favicon) {
        }
    }

    @Override
    public void onTabDestroyed(Tab t) {
    }

    /**
     * Only a foreground tab may go full screen. A second request while a custom view is showing is
     * refused at once through callback.onCustomViewHidden, so the page does not wait.
     */
    @Override
    public void onShowCustomView(Tab tab, View view, int requestedOrientation,
                                 WebChromeClient.CustomViewCallback callback) {
        if (tab.inForeground()) {
            if (ui.isCustomViewShowing()) {
                callback.onCustomViewHidden();
            } else {
                ui.showCustomView(view, requestedOrientation, callback);
                activity.supportInvalidateOptionsMenu();
                StatUtil.reportEvent("systemplayer");
                StatUtil.reportEvent("systemplayer_web");
            }
        }
    }

    @Override
    public void hideCustomView() {
        if (ui.isCustomViewShowing()) {
            ui.onHideCustomView();
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Routes activity results by request code. After any handled code (the early return in case
     * 301 aside), focus goes back to the current WebView so key input returns to the page.
     */
    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                // For code 1, a VIEW result loads its data URI in the current tab. Any other OK
                // result starts a download of the active tab's title and URL.
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                        loadUrlInTab(getCurrentTab(), intent.getData().toString());
                        break;
                    }
                    ((BaseUi) ui).startDownload(((BaseUi) ui).getActiveTab().getTitle(),
                            ((BaseUi) ui).getActiveTab().getUrl(), null, this.activity.getCurrentWebView());
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    String type = intent.getStringExtra(Intent.EXTRA_TEXT);
                    // A result tagged "privacy_clear_history" clears the history of all tabs.
                    // Other tags are ignored.
                    if ("privacy_clear_history".equals(type)) {
                        tabManager.clearAllHistory();
                    }
                }
                break;
            // Code 4 hands the result to the UploadHandler created by the last openFileChooser
            // call.
            case 4:
                if (fileChooser != null) {
                    fileChooser.onResult(resultCode, intent);
                }
                break;
            case 6:
                if ((resultCode == Activity.RESULT_OK) && (intent != null)) {
                    ArrayList<String> matches = intent.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    // Only the first recognition match is kept, and it is delivered in onResume.
                    if (matches.size() >= 1) {
                        pendingVoiceQuery = matches.get(0);
                    }
                }
                break;
            case 301:
                // Code 301 with result 250 fills the download dialog's path view with the chosen
                // path. Its free-space text follows whichever storage root the path contains:
                // primary first, then secondary. Otherwise the text is hidden, and also when
                // external storage is not mounted.
                if (resultCode == 250 && intent != null) {
                    TextView viewById = DownloadHelpers.downloadPathView;
                    String key = intent.getStringExtra("key");
                    if (TextUtils.isEmpty(key) || viewById == null) {
                        return;
                    }
                    viewById.setText(key);
                    TextView id_free_desc = DownloadHelpers.freeSpaceView;
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        String path = viewById.getText().toString().trim();
                        String sdcardPath = StorageUtil.getPrimaryPath();
                        String sdcard2Path = StorageUtil.getSecondaryPath(activity);
                        if (!TextUtils.isEmpty(path)) {
                            if (!TextUtils.isEmpty(sdcardPath) && path.contains(sdcardPath)) {
                                id_free_desc.setVisibility(View.VISIBLE);
                                id_free_desc.setText(StorageUtil.getPrimaryFreeText(activity));
                            } else if (!TextUtils.isEmpty(sdcard2Path) && path.contains(sdcard2Path)) {
                                id_free_desc.setVisibility(View.VISIBLE);
                                id_free_desc.setText(StorageUtil.getSecondaryFreeText(activity));
                            } else {
                                id_free_desc.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            id_free_desc.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        id_free_desc.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 1022:
                ((BaseUi) ui).getDownloadListener().resumeDownload();
                break;
            case 3001:
            case 3002:
                ((BaseUi) ui).getDownloadListener().onActivityResult(requestCode, resultCode, intent);
                break;
            default:
                break;
        }

        if (getCurrentWebView() != null) {
            getCurrentWebView().requestFocus();
        }
    }

    public void loadUrlInCurrentTab(String url) {
        Tab currenttab = getCurrentTab();
        loadUrlInTab(currenttab, url);
    }

    /**
     * Order of precedence: the UI's own back handling, then a sub-window (go back in it, or close
     * it by reactivating the tab), then UrlHandler's history, then the tab's history. Only when
     * all four decline does the UI get onBackAtRoot.
     */
    protected void handleBack() {
        if (ui.onBackKey()) {
            return;
        }

        WebView subView = tabManager.getCurrentSubWindow();
        if (subView != null) {
            if (subView.canGoBack()) {
                subView.goBack();
            } else {
                activateTab(tabManager.getCurrentTab());
            }
        } else if (urlOverrideHandler.canGoBack()) {
            urlOverrideHandler.goBack();
        } else if (!tryGoBack()) {
            ui.onBackAtRoot();
        }
    }

    protected boolean handleMenuKey() {
        return ui.onMenuKey();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Non-WebViews, views that opt out of long-press, unknown hits and text fields get no menu.
     * Images use setupImageMenu. Image links get the image-link variant of
     * WebViewLongClickControl, and plain links get the link variant. Each variant's buttons are
     * wired here with the hit-test extra as the URL.
     */
    private void buildContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (view instanceof NoLongPressView) {
            return;
        }

        if (!(view instanceof WebView)) {
            return;
        }

        final WebView webview = (WebView) view;
        final WebView.HitTestResult result = webview.getHitTestResult();
        if (result == null) {
            return;
        }

        int type = result.getType();

        if (type == WebView.HitTestResult.UNKNOWN_TYPE ||
                type == WebView.HitTestResult.EDIT_TEXT_TYPE)
        {
            return;
        }

        final WebViewLongClickControl menuControl = new WebViewLongClickControl(activity);
        // The cast assumes every WebView reaching here is a BrowserWebView. The recorded touch
        // point places the popup.
        menuControl.setClickPosition((int) ((BrowserWebView) webview).getClickX(), (int) ((BrowserWebView) webview).getClickY());
        menuControl.setParentView(((BaseUi) ui).getContentView());
        menuControl.setWebView(webview);

        final String linkUrl = result.getExtra();

        switch (type) {
            case WebView.HitTestResult.IMAGE_TYPE:
                setupImageMenu(menuControl, linkUrl, webview);
                break;
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                if (WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type) {
                    // Inside the news detail page, an image link is treated as a plain image, so
                    // its link options are not offered.
                    if (ui.isNewsDetailShowing()) {
                        setupImageMenu(menuControl, linkUrl, webview);
                        break;
                    }
                    // Concatenation turns a null extra into the text "null" for the viewer, while
                    // save image still checks the raw linkUrl.
                    final String imgUrl = "" + linkUrl;
                    // Menu for an image that is also a link
                    View imageLinkView = menuControl.showMenu(3);
                    if (imageLinkView != null) {
                        imageLinkView.findViewById(R.id.button_viewimage).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        menuControl.dismiss();
                                        openImageViewer(imgUrl);
                                    }
                                }
                        );
                        imageLinkView.findViewById(R.id.button_saveimage).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (linkUrl != null && URLUtil.isNetworkUrl(linkUrl)) {
                                            saveImage(linkUrl);
                                            menuControl.dismiss();
                                        }
                                    }
                                }
                        );
                        imageLinkView.findViewById(R.id.button_openwin).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("webview", webview);
                                        // The button id travels in arg1 and the WebView in obj.
                                        // requestFocusNodeHref fills the message's data with "url"
                                        // and "src" and sends it, and handleMessage then acts only
                                        // if this WebView is still current.
                                        Message message = uiHandler.obtainMessage(FOCUS_NODE_HREF, R.id.button_openwin,
                                                0, map);
                                        webview.requestFocusNodeHref(message);
                                        menuControl.dismiss();
                                    }
                                }
                        );
                        imageLinkView.findViewById(R.id.button_openbackground).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("webview", webview);
                                        Message message = uiHandler.obtainMessage(FOCUS_NODE_HREF,
                                                R.id.button_openbackground, 0, map);
                                        webview.requestFocusNodeHref(message);
                                        menuControl.dismiss();
                                    }
                                }
                        );
                        setupAdMarkButton((Button) imageLinkView.findViewById(R.id.button_ad_mark), imageLinkView, webview, linkUrl, menuControl);
                    }
                    break;
                }
                // The plain-link menu appears only for a non-empty URL that passes
                // UrlUtil.isValidUrl, and not on the news detail page.
                if (!TextUtils.isEmpty(linkUrl) && UrlUtil.isValidUrl(linkUrl) && !ui.isNewsDetailShowing()) {
                    View longpressView = menuControl.showMenu(0);
                    if (longpressView != null) {
                        longpressView.findViewById(R.id.button_openwin).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openUrlInTab(linkUrl, null, true, false);
                                        menuControl.dismiss();
                                    }
                                }
                        );
                        longpressView.findViewById(R.id.button_openbackground).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openLinkFromMenu(webview, linkUrl);
                                        menuControl.dismiss();
                                    }
                                }
                        );
                        longpressView.findViewById(R.id.button_copylink).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        copyToClipboard(linkUrl);
                                        menuControl.dismiss();
                                    }
                                }
                        );
                        setupAdMarkButton((Button) longpressView.findViewById(R.id.button_ad_mark), longpressView, webview, linkUrl, menuControl);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null image URL shows nothing. Each button closes the menu and reports which page type
     * (news or web) it was used on. Saving only proceeds for network URLs. Sharing replaces
     * shareTask, so isSharing and cancelShare refer to the newest share.
     */
    private void setupImageMenu(final WebViewLongClickControl menuControl, final String imgUrl, final WebView webview) {
        if (menuControl == null || imgUrl == null)
            return;
        View longpressView = menuControl.showMenu(1);

        longpressView.findViewById(R.id.button_viewimage).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuControl.dismiss();
                        openImageViewer(imgUrl);
                        if (ui.isNewsDetailShowing()) {
                            StatUtil.reportEvents(new String[]{"longpress_pic_view", "news_page"});
                        } else {
                            StatUtil.reportEvents(new String[]{"longpress_pic_view", "web_page"});
                        }
                    }
                }
        );

        longpressView.findViewById(R.id.button_saveimage).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuControl.dismiss();
                        if (URLUtil.isNetworkUrl(imgUrl)) {
                            saveImage(imgUrl);
                        }
                        if (ui.isNewsDetailShowing()) {
                            StatUtil.reportEvents(new String[]{"longpress_pic_save", "news_page"});
                        } else {
                            StatUtil.reportEvents(new String[]{"longpress_pic_save", "web_page"});
                        }
                    }
                }
        );

        longpressView.findViewById(R.id.button_shareimage).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareTask = new ShareImageTask(activity);
                        shareTask.execute(imgUrl);
                        menuControl.dismiss();
                        if (ui.isNewsDetailShowing()) {
                            StatUtil.reportEvents(new String[]{"longpress_pic_share", "news_page"});
                        } else {
                            StatUtil.reportEvents(new String[]{"longpress_pic_share", "web_page"});
                        }
                    }
                }
        );
        setupAdMarkButton((Button) longpressView.findViewById(R.id.button_ad_mark), longpressView, webview, imgUrl, menuControl);
    }

    /**
     * The mark button and the divider above it are hidden when ad blocking is off or the page is
     * excluded. Otherwise a tap injects a script that hides the matching element and reports it
     * through the registered JavaScript interface. Past 2000 stored marks, a toast is shown and
     * nothing is injected.
     */
    private void setupAdMarkButton(Button button, View container, final WebView webView, final String imgUrl, final WebViewLongClickControl menuControl) {
        if (!AdBlockCounter.isEnabled()) {
            button.setVisibility(View.GONE);
            container.findViewById(R.id.divider_above_ad_mark).setVisibility(View.GONE);
            return;
        }

        if (AdBlockRules.getInstance().isExcluded(webView.getUrl())) {
            button.setVisibility(View.GONE);
            container.findViewById(R.id.divider_above_ad_mark).setVisibility(View.GONE);
        } else {
            button.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AdMarkTable.getCount() < 2000) {
                                // The interface is registered before loadUrl so that the injected
                                // script can call window.browser2345adb.record.
                                webView.addJavascriptInterface(new AdBlockApiForJs(), "browser2345adb");
                                StatUtil.reportEvent("adblock_sign");
                                // Both values are escaped, because they are placed inside
                                // single-quoted JavaScript strings of the injected script.
                                final String jsImgUrl = toJsStringContent(imgUrl);
                                final String jsTabUrl = toJsStringContent(tabManager.getCurrentTab() != null ? tabManager.getCurrentTab().getUrl() : "null");
                                // Hides the element holding the pressed link or image and records it
                                webView.loadUrl(
                                        "javascript:url=unescape('" + jsImgUrl + "');" +
                                                "var ls=document.getElementsByTagName(\"a\");var el=null;for(var i=0,l=ls.length;i<l;i++){el=ls[i];if(unescape(el.href)==url||unescape(el.href)==(url+\"/\")){break}else{el=null}}if(!el){" +
                                                "ls=document.getElementsByTagName(\"img\");el=null;for(var i=0,l=ls.length;i<l;i++){el=ls[i];if(unescape(el.src)==url||unescape(el.src)==(url+\"/\")){break}else{el=null}}}if(el){var el2=el;" +
                                                "while(true){el2=el2.parentNode;if(!el2||el2.childElementCount>=4){break}if(el2.id||el2.className){el=el2}}el2=el;" +
                                                "var elk=(el2.id?\"#\"+el2.id.replace(/^\\\\s+|\\\\s+$/gm,\"\"):\".\"+el2.className.replace(/^\\\\s+|\\\\s+$/gm,\"\"));" +
                                                "el2.style.display=\"none\";var ht=location.host;var url=location.href;" +
                                                "window.browser2345adb.record(url,ht,'" + jsImgUrl + "',elk,el2.style.display==\"none\")}" +
                                                "else{window.browser2345adb.record('" + jsTabUrl + "',null,'" + jsImgUrl + "',null,false)};"
                                );
                            } else {
                                Toast.makeText(activity, "已经达到广告标识上限，请在设置中删除后再进行标记", Toast.LENGTH_SHORT).show();
                            }
                            menuControl.dismiss();
                        }
                    });
        }
    }

    private static String toJsStringContent(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\'' || c == '"' || c == '\\' || c == '%'
                    || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (view instanceof WebView) {
            buildContextMenu(menu, view, menuInfo);
        }
    }


    /**
     * Records the tap point for the tab animation and marks the bottom bar for a background open.
     * The link then opens in a tab that does not become current.
     */
    private void openLinkFromMenu(WebView webView, String linkUrl) {
        if (ui != null) {
            ((BaseUi) ui).setTabAnimOrigin((int) ((BrowserWebView) webView).getClickX(), (int) ((BrowserWebView) webView).getClickY());
            ((BaseUi) ui).getBottomBar().setOpenInBackground(true);
            openUrlInTab(linkUrl, null, false, false);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return ui.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return onOptionsItemSelected(item);
    }


    /**
     * The first call after the options menu closed marks it open. Each later call toggles the
     * extended menu between opened and closed, except the first call after a configuration change,
     * which only clears configChanging so the toggle state survives rotation.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (actionModeActive) {
            if (configChanging) {
                configChanging = false;
            } else {
                if (menuToggle) {
                    menuToggle = false;
                    ui.onExtendedMenuClosed(isCurrentTabPrivate());
                } else {
                    menuToggle = true;
                    ui.onExtendedMenuOpened();
                }
            }
        } else {
            actionModeActive = true;
            configChanging = false;
            menuToggle = false;
            ui.onOptionsMenuOpened();
        }
        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        actionModeActive = false;
        ui.onOptionsMenuClosed(isCurrentTabPrivate());
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        ui.updateMenuState(menu, isCurrentTabPrivate());
    }

    @Override
    public boolean hasActionMode() {
        return actionMode != null;
    }

    @Override
    public void finishActionMode() {
        if (actionMode != null) {
            ActionModeCompat.finish(actionMode);
        }
    }

    @Override
    public void reloadCurrentTab() {
        if (getCurrentTab() != null) {
            loadUrlInTab(getCurrentTab(), getCurrentTab().getUrl());
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (hasActionMode())
            actionMode = null;
    }


    boolean isCurrentTabPrivate() {
        Tab tab = getCurrentTab();
        return tab != null && tab.isPrivateBrowsingEnabled();
    }


    /**
     * A new UploadHandler is made for every request, so a result arriving later goes to the latest
     * chooser (request code 4 in onActivityResult2).
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        fileChooser = new UploadHandler(this);
        fileChooser.openFileChooser(uploadFile, acceptType, capture);
    }

    @Override
    public void openFileChooserLollipop(ValueCallback<Uri[]> filePathCallback, String acceptType, String capture) {
        fileChooser = new UploadHandler(this);
        fileChooser.showFileChooser(filePathCallback, acceptType, capture);
    }

    protected void onTabOpened(Tab t) {
        ui.addTab(t);
    }


    /**
     * The UI drops the tab before TabControl does, and the session is backed up afterward so that
     * the saved state no longer lists it.
     */
    protected void onTabRemoved(Tab tab) {
        ui.removeTab(tab);
        tabManager.removeTab(tab);
        sessionManager.backupState();
    }

    @Override
    public void setCurrentTab(Tab tab) {
        if (tab != null) {
            tabManager.setCurrentTab(tab);
            ui.setActiveTab(tab);
        }
    }


    /**
     * The current tab is closed only when its back/forward list is empty, that is, it never loaded
     * anything.
     */
    protected void isNewTabPendingClose() {
        final Tab tab = tabManager.getCurrentTab();
        if (tab != null && tab.getWebView().copyBackForwardList().getSize() == 0) {
            closeTab();
        }
    }


    /**
     * Reuses the tab: its WebView is torn down and recreated in place, so the tab starts blank. It
     * is then selected, with a full switch if it was not current.
     */
    protected void removeTabFromUi(Tab tab) {
        activateTab(tab);
        ui.detachTab(tab);
        tabManager.recreateWebView(tab);
        ui.attachTab(tab);
        if (tabManager.getCurrentTab() != tab)
            switchToTab(tab);
        else
            setCurrentTab(tab);
    }

    /**
     * Removes a sub-window if one is shown, marks the tab foreground, and focuses the current
     * WebView.
     */
    @Override
    public void activateTab(Tab tab) {
        bringTabViewToFront(tab);
        tab.putInForeground();
        WebView w = getCurrentWebView();
        if (w != null) {
            w.requestFocus();
        }
    }

    @Override
    public void bringTabViewToFront(Tab tab) {
        if (tab.getSubWebView() != null) {
            ui.removeSubWindow(tab.getSubViewContainer());
        }
    }

    @Override
    public void resumeTabView(Tab tab) {
        if (tab.getSubWebView() != null) {
            ui.attachSubWindow(tab.getSubViewContainer());
            if (getCurrentWebView() != null) {
                getCurrentWebView().requestFocus();
            }
        }
    }

    /**
     * Only preloaded requests produce a tab here. A null query, or one the preload accepts, adopts
     * the preloaded tab, closing the least-used tab first when the limit is reached. A refused
     * query destroys the preload. In every other case null is returned.
     */
    private Tab openTabFromRequest(IntentHandler.UrlData request) {
        Tab tab = null;
        if (request.isPreloaded()) {
            final PreloadedTab handler = request.getPreloadedTab();
            final String url = request.getSearchBoxQuery();
            if (url == null || handler.searchBoxSubmit(url, request.url, request.headers)) {
                if (!tabManager.canCreateNewTab()) {
                    final Tab recyclable = tabManager.getLeastUsedTab(getCurrentTab());
                    if (recyclable != null) {
                        closeTabRequest(recyclable);
                    }
                }
                tab = handler.getTab();
                tab.refreshIdAfterPreload();
                tabManager.addPreloadedTab(tab);
                onTabOpened(tab);
                setCurrentTab(tab);
            } else {
                handler.destroy();
            }
        }
        return tab;
    }

    /**
     * Closes the voice dialog, then routes the request. Clipboard URLs open in a new tab unless
     * the home page shows. The news detail page hides or takes news pushes. Remaining requests
     * open in a new or preloaded tab, or in the current home tab.
     */
    public Tab openUrlRequest(final IntentHandler.UrlData request) {
        if (ui == null) {
            return getCurrentTab();
        }

        if (!request.isEmpty()) {
            if ("download".equals(request.type)) {
                popDownloadEnabled = false;
            }
        }

        FloatingDialog asr = ((BaseUi) ui).getVoiceDialog();
        if (asr != null && asr.isShowing()) {
            asr.dismiss();
        }

        if (intentRouter.isFromClipboard(request)) {
            PrefUtil.putString("CLIPBOARD_URL", request.url);
            if (!((BaseUi) ui).isHomeShowing()) {
                pauseCurrentVideo();
                Tab newTab = obtainTab(false, true, true);
                if (null != newTab && !request.isEmpty()) {
                    handleTabRequest(newTab, request);
                }
                return newTab;
            }
        }

        if (ui.isNewsDetailShowing() && !intentRouter.isOpenInHome(request)) {
            if (intentRouter.isNewsPush(request)) {
                activity.showNewsDetailPage(request.url, "news_push");
                return getCurrentTab();

            } else {
                activity.hideNewsDetailPage(true);
            }
        }

        final Tab current = getCurrentTab();

        // Java precedence groups this as (not home tab AND room for a tab) OR no current tab OR
        // empty request. Example: a home tab with room fails the first part, so a non-empty
        // request goes to the delayed branch below.
        if (!((BaseUi) ui).isHomeTab(current) && tabManager.canCreateNewTab() || current == null || request.isEmpty()) {
            Tab newTab = openTabFromRequest(request);
            if (newTab == null) {
                newTab = obtainTab(false , true , true );
                if (newTab != null && !request.isEmpty()) {
                    AppLogger.info("Controller", "webview open url.." + request.url + "..type.." + request.type);
                    handleTabRequest(newTab, request);
                }
            }
            return newTab;
        } else {
            AppLogger.info("Controller", "homepage open url.." + request.url + "..type.." + request.type);
            // The request is applied to the home tab 1500 ms later, and only if the activity is
            // still alive. The tab is returned at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing()) {
                        handleTabRequest(current, request);
                    }
                }
            }, 1500);
            return current;
        }
    }

    /**
     * Checked in order: news push, open in home, the third-party source, and then any request not
     * ignored loads in the tab. Ignored requests leave the tab as it is.
     */
    private void handleTabRequest(final Tab tab, final IntentHandler.UrlData request) {
        if (intentRouter.isNewsPush(request)) {
            activity.showNewsDetailPage(request.url, "news_push");
        } else if (intentRouter.isOpenInHome(request)) {
            if (ui != null) {
                ((BaseUi) ui).loadInHome(request.url);
            }
        } else if (intentRouter.isFromLianmeng(request)) {
            activity.showNewsDetailPage(request.url, "type_start_from_lianmeng");
        } else if (!intentRouter.isIgnored(request)) {
            loadRequestInTab(tab, request);
        }

    }

    public boolean isNewTabPending() {
        return newTabPending;
    }

    public void clearNewTabPending() {
        newTabPending = false;
    }

    /**
     * Marks the new-tab state before opening the home page in a tab that becomes current, reusing
     * the current tab when the limit is reached.
     */
    public Tab openNewTab() {
        newTabPending = true;
        return openTabWithUrl(appBrowser.getHomePage(), false, true, false);
    }

    @Override
    public Tab openTabWithUrl(String url, boolean incognito, boolean setCurrent, boolean forceReplace) {
        return openUrl(url, incognito, setCurrent, forceReplace, null);
    }

    public Tab openUrlInTab(String openUrl, @Nullable Tab fromTab, boolean setCurrent, boolean forceReplace) {
        return openUrl(openUrl, fromTab != null && fromTab.isIncognito(), setCurrent, forceReplace, fromTab);
    }


    /**
     * A reused tab (obtainTab returning the source tab) is not made its own child. URLs with the
     * reader-site prefix get the same parameter appending as in shouldOverrideUrlLoading. A null
     * URL gives an unloaded tab.
     */
    public Tab openUrl(String url, boolean incognito, boolean setCurrent, boolean forceReplace, Tab fromTab) {
        Tab tab = obtainTab(incognito, setCurrent, forceReplace);
        if (tab != null) {
            if (fromTab != null && fromTab != tab) {
                fromTab.addChildTab(tab);
            }

            if (url != null) {
                if (url.startsWith("http://m.zhuishushenqi.com")) {
                    if (!url.contains("promoterId=100000195&channelName=2345")) {
                        if (url.contains("?")) {
                            url = url + "&promoterId=100000195&channelName=2345";
                        } else {
                            url = url + "?promoterId=100000195&channelName=2345";
                        }
                    }
                }
                loadUrlInTab(tab, url);
            }
        }
        return tab;
    }


    /**
     * With room, a new tab is created, shown to the UI and optionally made current. At the limit,
     * the current tab is reused through removeTabFromUi when allowed. Otherwise the UI warns and
     * null is returned.
     */
    private Tab obtainTab(boolean incognito, boolean setCurrent, boolean reuseCurrentTab) {
        Tab tab = null;
        if (tabManager.canCreateNewTab()) {
            tab = tabManager.createNewTab(incognito);
            onTabOpened(tab);
            if (setCurrent) {
                setCurrentTab(tab);
            }
        } else if (reuseCurrentTab) {
            tab = tabManager.getCurrentTab();
            if (tab != null) {
                removeTabFromUi(tab);
            }
        } else {
            ui.showMaxTabsWarning();
        }
        return tab;
    }
    /**
     * Returns false for null or the current tab. removeCurrentTab only closes when this returns
     * true.
     */
    @Override
    public boolean switchToTab(Tab tab) {
        Tab current = tabManager.getCurrentTab();
        if (tab == null || tab == current) {
            return false;
        }
        setCurrentTab(tab);
        return true;
    }

    @Override
    public void closeTab() {
        removeCurrentTab(false);
    }

    /**
     * Closing the last tab clears the saved session and finishes the activity. Otherwise the
     * replacement is the parent, then the tab after, then the one before, or else a new home tab.
     * Example: closing position 2 of 4 without a parent selects position 3.
     */
    protected void removeCurrentTab(boolean needNewTab) {
        int tabCount = tabManager.getTabCount();
        if (tabCount == 1) {
            sessionManager.clearState();
            tabManager.removeTab(getCurrentTab());
            activity.finish();
        } else {
            final Tab current = tabManager.getCurrentTab();
            int pos = tabManager.getCurrentPosition();
            Tab newTab = null;
            if (current != null) {
                newTab = current.getParent();
            }

            if (newTab == null) {
                Tab parent = null;
                if (tabManager.getTab(pos + 1) != null) {
                    parent = tabManager.getTab(pos + 1);
                } else if (tabManager.getTab(pos - 1) != null) {
                    parent = tabManager.getTab(pos - 1);
                }
                if (parent != null) {
                    newTab = parent;
                } else {
                    String home = BrowserSettings.getInstance().getHomePage();
                    newTab = openTabWithUrl(home, false, false, true);
                }
            }

            if (!needNewTab) {
                if (switchToTab(newTab)) {
                    closeTabRequest(current);
                }
            } else {
                // With needNewTab, TabControl is switched directly, without updating the UI's
                // active tab, before the old tab is closed.
                tabManager.setCurrentTab(newTab);
                closeTabRequest(current);
            }
        }
    }

    /**
     * The current tab goes through closeTab, so a replacement is chosen. Others are removed
     * directly.
     */
    @Override
    public void closeTabRequest(final Tab tab) {
        if (tab == tabManager.getCurrentTab()) {
            closeTab();
        } else {
            onTabRemoved(tab);
        }
    }

    /**
     * Empty text, or a missing tab or WebView, does nothing. Input passes UrlUtil.fixUrl and then
     * the WebView client's override check, which can consume it before loading.
     */
    protected void loadUrlFromInput(String text) {
        final Tab currentTab = getCurrentTab();
        final WebView webView;
        if (currentTab != null) {
            webView = currentTab.getWebView();
        } else {
            webView = null;
        }
        if (text == null || text.length() == 0 || currentTab == null || webView == null) {
            return;
        }
        String url = UrlUtil.fixUrl(text);
        if (((BrowserWebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
            return;
        }
        loadUrlInTab(currentTab, url);
    }

    @Override
    public void loadUrlInTab(Tab tab, String url) {
        loadUrlInTabWithHeaders(tab, url, null);
    }

    protected void loadUrlInTabWithHeaders(Tab tab, String url, Map<String, String> headers) {
        if (tab != null) {
            if (!UrlUtil.isValidUrl(url)) {
                if (UrlUtil.isValidUrl("http://" + url)) {
                    url = "http://" + url;
                }
            }
            activateTab(tab);
            tab.loadUrl(url, headers);
            ui.onProgressChanged(tab);
        }
    }


    protected void loadRequestInTab(Tab tab, IntentHandler.UrlData request) {
        // Preloaded requests were already loaded by their preload, so they are skipped.
        // disableUrlOverride is applied before the load it should affect.
        if (null != request && !request.isPreloaded()) {
            if (tab != null && request.disableUrlOverride) {
                tab.disableUrlOverride();
            }
            loadUrlInTabWithHeaders(tab, request.url, request.headers);
        }
    }

    boolean tryGoBack() {
        final Tab t = tabManager.getCurrentTab();
        if (t != null && t.canGoBack()) {
            t.goBack();
            return true;
        }
        return false;
    }

    boolean isMenuLikeKey(int keyCode) {
        return KeyEvent.KEYCODE_MENU == keyCode
                || KeyEvent.KEYCODE_CTRL_LEFT == keyCode
                || KeyEvent.KEYCODE_CTRL_RIGHT == keyCode;
    }

    /**
     * Back is only tracked on key-down and handled on key-up, where isTracking confirms that the
     * press started here. Other keys go to the UI.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                event.startTracking();
                return true;


            default:
                return ui.dispatchKey(keyCode, event);
        }
    }

    /**
     * A long back press is consumed while the web layer shows, so it does not also act as a back
     * press.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (ui.isWebShowing()) {
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only KEYCODE_MENU passes this pair of checks. The Ctrl keys, although menu-like, fall
        // through to the switch.
        if (isMenuLikeKey(keyCode) && KeyEvent.KEYCODE_MENU == keyCode) {
            return handleMenuKey();
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.isTracking() && !event.isCanceled()) {
                    handleBack();
                    return true;
                }
                break;
        }
        return false;
    }


    @Override
    public void onActionModeStarted(ActionMode mode) {
    }

    public boolean isSplitScreen() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        ui.closePanels(false, true);
        return true;
    }

    /**
     * Reports ready when no UI exists, so callers do not wait on a missing UI.
     */
    @Override
    public boolean isUiReady() {
        return ui != null ? ui.isReady() : true;
    }


    public void startDownload(String url, String userAgent, String contentDisposition) {
        ((BaseUi) ui).startDownload(url, userAgent, contentDisposition, activity.getCurrentWebView());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        ui.showGeolocationPrompt(origin, callback);
    }

    /**
     * "0" lets the user's rotation setting decide, and "2" forces landscape. Any other value,
     * including null, forces portrait.
     */
    @Override
    public void setOrientationMode(String orientation) {
        int or = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (TextUtils.equals(orientation, "0")) {
            or = ActivityInfo.SCREEN_ORIENTATION_USER;
        } else if (TextUtils.equals(orientation, "2")) {
            or = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        activity.setRequestedOrientation(or);
    }

    /**
     * Applies the mode to each tab's WebView (cast to BrowserWebView) and the UI, but does not
     * change the stored nightMode flag. setNightMode below changes it.
     */
    public void setNightModeForTabs(boolean enable) {

        List<Tab> tabs = getTabs();
        for (Tab tab : tabs) {
            WebView webView = tab.getWebView();
            if (webView != null) {
                ((BrowserWebView) webView).setNightMode(enable);
            }
        }
        if (null != ui) {
            ((BaseUi) ui).setNightMode(enable);
        }
    }

    @Override
    public boolean shouldInterceptKey(KeyEvent evet) {
        return consumed;
    }

    @Override
    public boolean shouldInterceptKeyUp(KeyEvent evet) {
        return consumed;
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent evet) {
        return consumed;
    }

    @Override
    public boolean shouldInterceptTouchDown(MotionEvent evet) {
        return consumed;
    }

    @Override
    public boolean shouldInterceptTouchUp(MotionEvent evet) {
        return consumed;
    }


    /**
     * Opens the viewer with a one-image list at position 0, flagged when the news detail page is
     * showing.
     */
    public void openImageViewer(String url) {
        if (getFragmentActivity() != null) {
            boolean isFromnews = false;
            if (null != ui && ui.isNewsDetailShowing()) {
                isFromnews = true;
            }

            Intent intent = new Intent();
            intent.setClass(getFragmentActivity(), PhotoViewPagerActivity.class);
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(url);
            intent.putStringArrayListExtra("urls", arrayList);
            intent.putExtra("position", 0);
            intent.putExtra("from_news", isFromnews);
            getFragmentActivity().startActivity(intent);
        }
    }

    private void saveImage(String url) {
        DownloadHelpers.downloadImage(activity, url, "");
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void loadNightModePref() {
        nightMode = preferences.getBoolean("reader_mode_night_53", false);
    }

    /**
     * Covers the window with a full-screen NightChangeView popup, unless the activity is
     * finishing. The callback and the live fragment learn the new mode 600 ms later, while the
     * popup animates. The system bar tint is applied at once only when switching to night.
     */
    public void showNightModeOverlay(final NightModeCallback ncb, final Boolean isModeNight) {

        final PopupWindow pop = new PopupWindow(activity);
        NightChangeView cv = new NightChangeView(activity);
        cv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        cv.setPop(pop);
        pop.setContentView(cv);
        pop.setBackgroundDrawable(ContextCompat.getDrawable(Browser.getApplication(), R.drawable.color_black));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style);
        if (!activity.isFinishing()) {
            pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

        activity.setIsModeNight(isModeNight);
        if (isModeNight) {
            activity.setSystemBarTint(activity);
        } else {
            AppLogger.debug("Controller", "watting animation end to set system statusbar.");

        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ncb.onNightModeChanged(isModeNight);
                if (null != liveFragment) {
                    liveFragment.setNightMode(isModeNight);
                }
            }
        }, 600);
    }

    /**
     * The bottom bar is in home mode exactly while no new tab is pending.
     */
    public void updateNavigationBar() {
        ((BaseUi) ui).refreshBars();
        ((BaseUi) ui).getBottomBar().setHomeMode(!newTabPending);
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The href callback sets "url" for links and "src" for images. A link URL wins, and
            // without either the message is ignored.
            case FOCUS_NODE_HREF: {
                final String url = (String) msg.getData().get("url");
                String linkUrl = (String) msg.getData().get("src");
                if (!TextUtils.isEmpty(url)) {
                    linkUrl = url;
                }

                if (!TextUtils.isEmpty(linkUrl)) {
                    final WebView webView = (WebView) ((HashMap<?, ?>) msg.obj)
                            .get("webview");
                    // If the user switched tabs before the href arrived, the action is dropped.
                    if (getCurrentWebView() == webView) {
                        switch (msg.arg1) {
                            case R.id.button_openwin:
                                openUrlInTab(linkUrl, null, true, false);
                                break;
                            case R.id.button_openbackground:
                                openLinkFromMenu(webView, linkUrl);
                                break;
                            case R.id.button_copylink:
                                copyToClipboard(linkUrl);
                                break;
                        }
                    }
                }
                break;
            }
            // The lock is still held only if onResume never came. Then it is released and all tabs
            // stop loading to end background work.
            case DISMISS_BROWSER_DIALOGE:
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                    tabManager.stopAllLoading();
                }
                break;
            case LOAD_URL_TO_CURRENT_WEBVIEW:
                loadUrlFromInput((String) msg.obj);
                break;
            case STOP_PREVIOUS_PAGE_LOADING:
                stopCurrentLoading();
                break;
            case SHOW_ADBLOCK_TOAST:
                AppLogger.warn("Controller", "show the toast and clear the adb number.....");
                int num = msg.arg1;
                CustomToast.showTipToast(activity, Browser.getApplication().getString(R.string.adb_num_toast, num));
                break;
            case CLEAR_USER_MOBVIEWS:
                if (ui != null) {
                    ui.dismissRecoverTip();
                }
                break;
        }
    }


    public void loadExternalUrl(String url) {
        // Only valid URLs are loaded. While images are off, a URL containing the game path at an
        // index above 0 also shows a warning toast.
        if (TextUtils.isEmpty(url) || ui == null) {
            return;
        }
        if (null != activity && URLUtil.isValidUrl(url)) {
            if (!BrowserSettings.getInstance().isLoadImages() && url.indexOf("shouyou.2345.com/m/online/games/") > 0) {
                CustomToast.makeText(R.string.continue_game_close_no_image, Toast.LENGTH_LONG).show();
            }

            if (ui.isNewsDetailShowing()) {
                activity.hideNewsDetailPage(true);
            }

            // Outside the web layer, or in home mode, the URL loads through the activity directly.
            // Otherwise video is paused and the URL opens in a new current tab.
            if (!ui.isWebShowing() || ui.isHomeMode()) {
                // Html.fromHtml decodes entities, so "a?x=1&amp;y=2" loads as "a?x=1&y=2".
                activity.loadUrl(Html.fromHtml(url).toString());
            } else {
                pauseCurrentVideo();
                activity.loadUrlInNewTab(Html.fromHtml(url).toString(), true, true);
            }
        }
    }

    public void setLiveFragment(LiveFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    /**
     * For APK links while replacement is allowed, the gate closes and the lookup runs. false is
     * returned, and QQReplaceCallback starts the download later. Other links download at once. A
     * disabled replacement is turned back on and reported.
     */
    private boolean startDownloadRequest(String url, long contentLength, String contentDisposition, String mimeType) {
        String apkUrl = extractApkUrl(url);
        if (!TextUtils.isEmpty(apkUrl)) {
            if (popDownloadEnabled) {
                downloadEnabled = false;
                QQStoreApi.requestReplace(apkUrl, new QQReplaceCallback(url, contentLength, contentDisposition, mimeType, activity, this));
                return false;
            }

        }

        boolean startDownload = DownloadHelpers.startDownload(activity, url, contentLength, contentDisposition, mimeType);

        if (!popDownloadEnabled) {
            popDownloadEnabled = true;
            StatUtil.reportEvents(new String[]{"pop_download_apk", "pop_download_apk_by_otherapp"});
        }
        resetDownloadFlagDelayed(startDownload);
        return startDownload;
    }

    /**
     * The argument is not used: the gate always closes and reopens 500 ms later. Example: download
     * callbacks 200 ms apart give one download.
     */
    private void resetDownloadFlagDelayed(boolean startDownload) {
        downloadEnabled = false;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadEnabled = true;
            }
        }, 500);
    }

    /**
     * Returns the URL without its query when the path ends in ".apk". Example: "h/app.apk?v=2"
     * gives "h/app.apk". A "?" at index 0 is not treated as a query.
     */
    private String extractApkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (url.endsWith(".apk")) {
            return url;
        }

        // Strip the query string before checking the extension
        int pos = url.indexOf("?");
        if (pos > 0) {
            String subUrl = url.substring(0, pos);
            if (subUrl.endsWith(".apk")) {
                return subUrl;
            }
        }

        return null;
    }

    /**
     * Pauses only when a web page shows outside home mode and a new tab can still be created. At
     * the limit the current tab may be reused, and it is left playing.
     */
    private void pauseCurrentVideo() {
        if (ui != null && ui.isWebShowing() && !ui.isHomeMode()) {
            if (tabManager != null && tabManager.canCreateNewTab()) {
                Tab t = getCurrentTab();
                if (t != null) {
                    t.pauseVideo();
                }
            }
        }
    }


    // ------------------------------------------------------------------ IWebViewController
    // The tab-control contract the bars, tab switcher and pages look up through ServiceRegistry,
    // carried out with the Controller's own tab operations.

    private int tabFromType;
    /**
     * Holds the time of the previous avoidContinuousClick call. tabFromType above is set by
     * openTab and loadUrl and read back by getTabFromType.
     */
    private long lastClickTime;

    @Override
    public void clearAllHistory() {
        tabManager.clearAllHistory();
    }

    @Override
    public TabControl getTabControl() {
        return tabManager;
    }

    @Override
    public ITabOperListener getTabOperListener() {
        return this;
    }

    @Override
    public int getTabCount() {
        return tabManager.getTabCount();
    }

    @Override
    public boolean isCurrentTab(ITab tab) {
        return tab != null && tab == tabManager.getCurrentTab();
    }

    /**
     * ITab objects that are not Tab instances are ignored.
     */
    @Override
    public void removeTab(ITab tab) {
        if (tab instanceof Tab) {
            closeTabRequest((Tab) tab);
        }
    }

    @Override
    public void closeTab(ITab tab) {
        removeTab(tab);
    }

    @Override
    public void closeCurrentTab() {
        closeTab();
    }

    @Override
    public void closeEmptyTab() {
        isNewTabPendingClose();
    }

    @Override
    public void setActiveTab(ITab tab) {
        if (tab instanceof Tab) {
            setCurrentTab((Tab) tab);
        }
    }

    /**
     * The source type is stored before opening, so code that runs during the load can read it
     * through getTabFromType.
     */
    @Override
    public ITab openTab(String url, boolean incognito, boolean setActive, int tabFromType) {
        this.tabFromType = tabFromType;
        return openTabWithUrl(url, incognito, setActive, false);
    }

    /**
     * Never reuses the current tab, so at the limit it returns null after the UI warning.
     * closeOnExit sets the tab's close-on-back flag.
     */
    @Override
    public ITab createNewTab(boolean setActive, boolean closeOnExit) {
        Tab tab = obtainTab(false, setActive, false);
        if (tab != null) {
            tab.setCloseOnBack(closeOnExit);
        }
        return tab;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult2(requestCode, resultCode, data);
    }

    /**
     * A new tab is used when requested or when the given ITab is not a Tab. It reuses the current
     * tab at the limit. Null targets and null URLs do nothing.
     */
    @Override
    public void loadUrl(ITab tab, String url, Map<String, String> headers, int tabFromType, boolean isNewTab) {
        this.tabFromType = tabFromType;
        Tab target = isNewTab || !(tab instanceof Tab) ? obtainTab(false, true, true) : (Tab) tab;
        if (target != null && url != null) {
            loadUrlInTabWithHeaders(target, url, headers);
        }
    }

    @Override
    public void loadUrl(ITab tab, String url, int tabFromType) {
        loadUrl(tab, url, null, tabFromType, false);
    }

    /**
     * With no current tab, a new tab is opened for the URL.
     */
    @Override
    public void loadUrl(String url, int tabFromType) {
        Tab current = getCurrentTab();
        loadUrl(current, url, null, tabFromType, current == null);
    }

    /**
     * A link of the given WebView opened in a new background tab, child of the WebView's tab.
     */
    @Override
    public void loadUrlInBackground(WebView activeWebView, String url) {
        Tab from = null;
        for (Tab t : getTabs()) {
            if (t.getWebView() == activeWebView) {
                from = t;
                break;
            }
        }
        openUrlInTab(url, from, false, false);
    }

    @Override
    public int getTabFromType() {
        return tabFromType;
    }

    /**
     * Passes null, which onSaveState accepts because it never reads its argument.
     */
    @Override
    public void onSaveInstanceState() {
        onSaveState(null);
    }

    @Override
    public void onTabCountChanged() {
        if (ui instanceof BaseUi) {
            ((BaseUi) ui).onTabCountChanged(getTabCount());
        }
    }

    @Override
    public boolean canGoForward() {
        Tab t = getCurrentTab();
        return t != null && t.canGoForward();
    }

    @Override
    public Bundle createSaveState() {
        return saveState();
    }

    @Override
    public void restore() {
        restorePendingTabs();
    }

    @Override
    public void onOpenHomePage() {
        Tab t = getCurrentTab();
        if (t != null) {
            loadUrlInTab(t, appBrowser.getHomePage());
        } else {
            openNewTab();
        }
    }

    /**
     * Returns true only when a new tab had to be opened. An existing current tab, or selecting the
     * first tab, returns false.
     */
    @Override
    public boolean checkOrCreateActiveTab() {
        if (getCurrentTab() != null) {
            return false;
        }
        if (tabManager.getTabCount() > 0) {
            setCurrentTab(tabManager.getTab(0));
            return false;
        }
        return openNewTab() != null;
    }

    @Override
    public void setTabSourceRecord(SourceRecord sourceRecord) {
        Tab t = getCurrentTab();
        if (t != null) {
            t.setSourceRecord(sourceRecord);
        }
    }

    /**
     * Unlike setNightModeForTabs, this also updates the stored flag and goes through each Tab
     * rather than its WebView.
     */
    @Override
    public void setNightMode(boolean mIsNightModel) {
        nightMode = mIsNightModel;
        for (Tab t : getTabs()) {
            t.setNightMode(mIsNightModel);
        }
        if (ui instanceof BaseUi) {
            ((BaseUi) ui).setNightMode(mIsNightModel);
        }
    }

    @Override
    public boolean inPageLoad() {
        Tab t = getCurrentTab();
        return t != null && t.inPageLoad();
    }

    /**
     * false disables the APK replacement lookup for the next download, and startDownloadRequest
     * turns it back on afterward.
     */
    @Override
    public void setAllowReplaceApkInDownloading(boolean allow) {

        popDownloadEnabled = allow;
    }

    /**
     * Two calls within 500 ms: the second one blocks downloads for 500 ms, like a double tap on a
     * download link.
     */
    @Override
    public void avoidContinuousClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            resetDownloadFlagDelayed(false);
        }
        lastClickTime = now;
    }

    /**
     * Passes the flag through as the recency argument. A result of -1 means nothing can be
     * restored.
     */
    @Override
    public long canRestoreState(Bundle savedInstanceState, boolean isOriginSystem) {
        return tabManager.canRestoreState(savedInstanceState, isOriginSystem);
    }

    /**
     * The last argument lands in PendingLaunch.restored, which restoreTabs passes to TabControl as
     * the restore-incognito flag.
     */
    @Override
    public void saveRestorePageInfo(Bundle saveState, Intent queryExtra, long lastTabId, boolean onSaveInstanceState) {
        savePendingLaunch(saveState, queryExtra, lastTabId, onSaveInstanceState);
    }

    @Override
    public void setOrientationScreen(String orientation) {
        setOrientationMode(orientation);
    }

    @Override
    public String getCurrentTabTitle() {
        // Returns null when no tab is current.
        Tab t = getCurrentTab();
        return t != null ? t.getTitle() : null;
    }

    @Override
    public String getCurrentTabUrl() {
        Tab t = getCurrentTab();
        return t != null ? t.getUrl() : null;
    }
}
