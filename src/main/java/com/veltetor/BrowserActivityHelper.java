package com.veltetor;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.account.manager.AutoLoginTask;
import com.veltetor.base.BaseActivity;
import com.veltetor.base.startup.BaseActivityInitializer;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.blacklist.BlackListHelper;
import com.veltetor.clipboard.MonitorService;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.HomeScreenShotManager;
import com.veltetor.homepages.HomeWebviewManager;
import com.veltetor.homepages.IHomePageManagerServcie;
import com.veltetor.homepages.hotwordnotify.HotWordNotifier;
import com.veltetor.homepages.hotwordnotify.HotWordsSyncer;
import com.veltetor.js.adblock.AdBlockCache;
import com.veltetor.js.adblock.AdBlockManager;
import com.veltetor.js.appwhite.AppWhiteListManager;
import com.veltetor.launch.LaunchMonitor;
import com.veltetor.push.PushManager;
import com.veltetor.push.desktop.PushContentCache;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.shortCuts.ShortcutInitializer;
import com.veltetor.shortCuts.launcher.FirstLaunchShortcutInitializer;
import com.veltetor.soload.SoLoader;
import com.veltetor.switchlist.SwitchConfig;
import com.veltetor.switchlist.SwitchListLoader;
import com.veltetor.update.FeedBackHintManager;
import com.veltetor.update.HotPatchHelper;
import com.veltetor.update.UpdateHintManager;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.utils.ActivityLifecycleHelper;
import com.veltetor.utils.AppHelper;
import com.veltetor.utils.BuildFlavor;
import com.veltetor.utils.ConfigUtil;
import com.veltetor.utils.DefaultBrowserHelper;
import com.veltetor.utils.HttpRequestHelper;
import com.veltetor.utils.StartupHelper;
import com.veltetor.webframe.BrowserSettings;

import java.lang.ref.WeakReference;

/**
 * Runs the startup and teardown work of the browser activity and dispatches
 * its delayed messages through {@link MessageHandler}.
 */
public class BrowserActivityHelper {

    private static final String TAG = "BrowserActivityHelper";

    private static final int RETRY_DELAY_MS = 100;

    private static final int POLL_INTERVAL_MS = 100;

    // ── Handler message codes ────────────────────────────────────────────────

    /** Show the "set as default browser" tooltip on the home page. */
    public static final int MSG_SET_DEFAULT_TOOLTIP = 1;
    /** Start the delayed half of activity init. */
    public static final int MSG_DELAYED_INIT = 2;

    /**
     * Codes 3, 5 and 6 have no case in handleMessage, so messages with them are dropped.
     */
    public static final int MSG_RESERVED_3 = 3;
    /** Deliver an intent to the activity via {@link BaseActivity#doOnNewIntent}. */
    public static final int MSG_NEW_INTENT = 4;
    public static final int MSG_RESERVED_5 = 5;
    public static final int MSG_RESERVED_6 = 6;
    /** Start {@link com.veltetor.clipboard.MonitorService}. */
    public static final int MSG_START_MONITOR = 7;

    /** Delay before replaying a queued new-intent message. */
    public static final int DELAY_NEW_INTENT_MS = 300;
    /** Delay before {@link #MSG_DELAYED_INIT} fires after the activity is created. */
    private static final int DELAY_INIT_MS = 2000;

    BaseActivity activity;
    MessageHandler handler;

    /**
     * MessageHandler uses Handler's no-argument constructor, so it binds to the Looper of the
     * constructing thread. Building the helper on a thread without a Looper throws.
     */
    BrowserActivityHelper(BaseActivity activity) {
        this.activity = activity;
        handler = new MessageHandler(activity, this);
    }

    /**
     * Queue an intent to be delivered to the activity via
     * {@link BaseActivity#doOnNewIntent(Intent)} after a short delay.
     *
     * @param intent the intent that triggered this call
     */
    void postNewIntent(Intent intent) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = MSG_NEW_INTENT;
            msg.obj = intent;
            // The message holds the intent until delivery. It is dropped if the activity is gone
            // or finished after 300 ms, and release() removes it if it is still pending.
            handler.sendMessageDelayed(msg, DELAY_NEW_INTENT_MS);
        }
    }

    /**
     * Load config and browser settings synchronously.
     */
    public void initSettings() {
        ConfigUtil.loadConfig();
        SwitchConfig.loadSearchSettings();
        BrowserSettings.getInstance();
        StartupHelper.init(CompatBrowser.getApplication());
    }

    /**
     * Called each time the activity is created.
     */
    void scheduleDelayedInit() {
        // initActivity runs 2000 ms later on the handler's thread, and only if the activity is
        // still alive then.
        handler.sendEmptyMessageDelayed(MSG_DELAYED_INIT, DELAY_INIT_MS);

        // Start clipboard monitoring service
        handler.sendEmptyMessage(MSG_START_MONITOR);

        AppHelper.reportLaunchSource(activity.getIntent());

        BaseActivityInitializer.init(activity);

        // While the browser runs the hot-word bar shows as its switches say.
        HotWordNotifier.sShowing = true;
        HotWordNotifier.refreshNotification();
        SwitchListLoader.fetchSwitchList();

        // warmUp needs a valid session; refresh runs either way.
        if (AccountPrefs.getInstance().isSessionValid()) {
            HttpRequestHelper.warmUp();
        }
        HttpRequestHelper.refresh();
    }

    /**
     * Secondary init, run from {@link #MSG_DELAYED_INIT}: shortcut setup,
     * ad-block rules, white-list, tooltip check and the remaining background tasks.
     */
    public void initActivity(BaseActivity activity) {
        // Launcher / shortcut setup
        if (BuildFlavor.isDaohangFlavor()) {
            FirstLaunchShortcutInitializer.scheduleFirstLaunchSetup();
        } else {
            ShortcutInitializer.scheduleShortcutSetup();
        }

        AdBlockManager.loadRules();
        AppWhiteListManager.init();

        DefaultBrowserHelper.showTooltipIfEligible(activity.getIntent(), handler);

        SoLoader.getInstance().loadLibraries();
        HotWordsSyncer.fetchHotWords();
        LaunchMonitor.start();
        HttpRequestHelper.runStartupRequests();

        // The session is checked again at delayed-init time and may differ from the check made in
        // scheduleDelayedInit.
        if (AccountPrefs.getInstance().isSessionValid()) {
            TJUtils.logEvent(new String[]{"login_open_app"});
            new AutoLoginTask().refreshIfStale();
        }

        FeedBackHintManager.getInstance().refreshUnreadStatus();
        PushManager.init();
        HotPatchHelper.checkForHotPatch();
        PushContentCache.startTimer();

        CommonTJUtils.requestLocation(CompatBrowser.getApplication());

        HomeWebviewManager.getInstance().injectBridge();

        UserCenterManager.getInstance().start();
        ActivityLifecycleHelper.init();
    }

    /**
     * Releases singletons, static references and pending messages when the
     * activity is destroyed.
     */
    public void release() {
        // A null token removes every pending message and callback, so a queued delayed init or new
        // intent never runs after release.
        handler.removeCallbacksAndMessages(null);
        AccountPrefs.clearInstance();
        AdBlockCache.clear();
        BlackListHelper.clearInstance();
        UpdateHintManager.resetInstance();
        HomeScreenShotManager.clearInstance();
        FeedBackHintManager.resetInstance();
        ActivityLifecycleHelper.destroy();
        HomeWebviewManager.getInstance().destroyWebView();
    }

    /**
     * Weak-reference handler that dispatches the helper's messages to the
     * activity while it is still alive.
     */
    public static class MessageHandler extends Handler {
        /**
         * Weak references stop queued messages, delayed up to 2000 ms, from keeping a destroyed
         * activity or helper reachable.
         */
        private WeakReference<BaseActivity> activityRef;
        private WeakReference<BrowserActivityHelper> helperRef;

        public MessageHandler(BaseActivity activity, BrowserActivityHelper helper) {
            activityRef = new WeakReference<>(activity);
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = activityRef.get();
            // Every message, including a queued intent, is dropped once the activity is collected
            // or finished.
            if (activity == null || activity.isActivityFinished()) return;
            switch (msg.what) {
                case MSG_SET_DEFAULT_TOOLTIP:
                    IHomePageManagerServcie uiManager =
                            ServiceRegistry.getInstance().getService(
                                    "BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
                    // The home UI service may not be registered; in that case the tooltip is
                    // skipped.
                    if (uiManager != null) {
                        uiManager.showSetDefaultBrowserTooltip(activity.mIsModeNight);
                    }
                    break;
                case MSG_DELAYED_INIT:
                    // The helper is referenced separately and may be collected while the activity
                    // lives; init is then skipped.
                    BrowserActivityHelper helper = helperRef.get();
                    if (helper != null) {
                        helper.initActivity(activity);
                    }
                    break;
                case MSG_NEW_INTENT:
                    activity.doOnNewIntent((Intent) msg.obj);
                    break;
                case MSG_START_MONITOR:
                    // The service is started from the application context, not the activity.
                    Intent monitorIntent = new Intent(CompatBrowser.getApplication(),
                            MonitorService.class);
                    ActivityUtil.startService(CompatBrowser.getApplication(), monitorIntent);
                    break;
            }
        }
    }
}
