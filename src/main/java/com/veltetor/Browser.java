/*
 * Holds the browser's process-wide start-up state and the order the start-up steps run in.
 * onCreate sets up crash handling and the server environment in every process. In the main process
 * it then starts the foreground observer and, when consent already exists, initCommon, which
 * starts statistics once and records this launch. The first-launch flags are read once per process
 * and cached, and the class also lends a main-thread handler and a shared timer.
 */
package com.veltetor;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.AppHelper;
import com.veltetor.utils.ServerUrlConfig;
import com.veltetor.utils.VisibleObserver;

import java.util.Timer;

/**
 * The process-wide start of the browser. The Application's lifecycle delegate
 * ({@link com.quabenia.TinkerApplicationLike}) forwards attach and create here; the start screen
 * calls {@link #initCommon} once the person has agreed to the privacy policy.
 */
public class Browser {

    /** elapsedRealtime when the application was attached. */
    public static long startApp;

    /** Whether this process is the application's main process (set in the delegate's onCreate). */
    public static boolean isMainProcess = true;

    /**
     * Preference keys: whether any start has been recorded, and the version code of the last
     * recorded start.
     */
    private static final String PREF_LAUNCHED = "browser_launched";
    private static final String PREF_LAUNCHED_VERSION = "browser_launched_version";

    private static Application sApplication;
    private static Handler sMainHandler;
    private static Timer sTimer;
    private static boolean sCommonInited;
    /**
     * Null means not yet read in this process; once set, they keep the answer for the rest of the
     * process.
     */
    private static Boolean sFirstLaunch;
    private static Boolean sFirstLaunchSinceUpdate;

    private Browser() {
    }

    public static void onBaseContextAttached(Application application) {
        sApplication = application;
        CompatBrowser.setApplication(application);
    }

    /**
     * Work that must run in every process before anything else: the crash handler, the server
     * environment and the foreground observer. Statistics wait for the privacy consent; when it was
     * given on an earlier start they start here.
     */
    public static void onCreate(Application application) {
        onBaseContextAttached(application);
        // Cleared so that a fresh onCreate recomputes the one-time statistics set-up and the
        // launch flags.
        sCommonInited = false;
        sFirstLaunch = null;
        sFirstLaunchSinceUpdate = null;
        // The statistics SDK's handler uploads the crash log; the browser's, installed on top,
        // reports first and then hands on to it.
        com.pelvivia.util.CrashHandler.getInstance().init(application);
        CrashHandler.install();
        ServerUrlConfig.initEnvironment(application);
        // Other processes get crash handling and the environment only.
        if (isMainProcess) {
            VisibleObserver.init(application);
            if (com.veltetor.startpage.BrowserStartPresenter.isPrivacyAgreed()) {
                initCommon(application);
            }
        }
    }

    /**
     * Start-up work that may only run after the privacy consent. Repeat calls do nothing.
     */
    public static synchronized void initCommon(Context context) {
        // The synchronized method and this flag keep two callers from both running the statistics
        // set-up.
        if (sCommonInited) {
            return;
        }
        sCommonInited = true;
        Application application = (Application) context.getApplicationContext();
        TJUtils.init(application);
        TJUtils.initStatistics(application, AppHelper.buildStatisticsConfig());
        // Launches are recorded only after consent, so a start without consent is not counted.
        recordLaunch(application);
    }

    public static Application getApplication() {
        return sApplication != null ? sApplication : CompatBrowser.getApplication();
    }

    /** True on the very first start after installation, for the whole process. */
    public static boolean isFirstLaunch() {
        if (sFirstLaunch == null) {
            // Inverted: no stored flag means no earlier start was recorded, so this start is the
            // first.
            sFirstLaunch = !PreferenceUtils.getBoolean(getApplication(), PREF_LAUNCHED, false);
        }
        return sFirstLaunch;
    }

    /** True on the first start of this version, whether it was installed fresh or updated. */
    public static boolean isFirstLaunchSinceUpdate() {
        if (sFirstLaunchSinceUpdate == null) {
            int version = AppInfoUtil.getVersionCode(getApplication());
            // The -1 default makes a fresh install count too; a stored 120 with a running 121 also
            // gives true.
            sFirstLaunchSinceUpdate = PreferenceUtils.getInt(getApplication(), PREF_LAUNCHED_VERSION, -1) != version;
        }
        return sFirstLaunchSinceUpdate;
    }

    /** Reads the launch flags for this process, then records this start for the next one. */
    private static void recordLaunch(Context context) {
        // The flags must be read and cached before the writes below, or this start would see its
        // own record and report false.
        isFirstLaunch();
        isFirstLaunchSinceUpdate();
        PreferenceUtils.putBoolean(context, PREF_LAUNCHED, true);
        PreferenceUtils.putInt(context, PREF_LAUNCHED_VERSION, AppInfoUtil.getVersionCode(context));
    }

    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void runOnMainThread(Runnable task) {
        // On the main thread the task runs at once, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        // The lock guards only the handler's lazy creation; posting happens outside it.
        synchronized (Browser.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(task);
    }

    /** One shared background timer for short delayed tasks. */
    public static synchronized Timer getTimer() {
        if (sTimer == null) {
            // The timer thread is a daemon named browser-timer; it is created on first use and
            // shared by all callers.
            sTimer = new Timer("browser-timer", true);
        }
        return sTimer;
    }
}
