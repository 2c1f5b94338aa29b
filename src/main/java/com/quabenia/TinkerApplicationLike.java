/*
 * Bootstraps the app under the hot-patch framework. onBaseContextAttached records the start time,
 * installs MultiDex and registers this object with TinkerManager before the browser core gets the
 * context. onCreate then sets process and channel state, starts the browser, installs Tinker, adds
 * the main-thread, intent and media-session hooks, and in the main process logs how long that work
 * took.
 */
package com.quabenia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.support.multidex.MultiDex;

import com.veltetor.Browser;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.utils.LaunchTimeRecorder;
import com.galdetix.magician.entry.DefaultApplicationLike;
import com.pelvivia.WlbConfigure;
import com.quabenia.hook.ActivityThreadHandlerCallback;
import com.quabenia.hook.HookMaster;

public class TinkerApplicationLike extends DefaultApplicationLike {

    public TinkerApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        Browser.startApp = SystemClock.elapsedRealtime();

        // MultiDex has to be installed here, before the calls below touch any class that lives in
        // a secondary dex.
        MultiDex.install(base);

        // Registered now so later code can fetch this object through
        // TinkerManager.getApplicationLike.
        TinkerManager.setApplicationLike(this);

        Browser.onBaseContextAttached(getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because the timing block at the end runs only when this is true.
        Browser.isMainProcess = ActivityUtil.isMainProcess(getApplication());

        //为了区分是否主进程onCreate耗时
        long start = SystemClock.uptimeMillis();

        WlbConfigure.setMainChannel(AppInfoUtil.getChannel(getApplication()));

        //统计这段代码的耗时
        Browser.onCreate(getApplication());
        // installTinker returns at once once it has succeeded, so a second onCreate in the same
        // process does not install again.
        TinkerManager.installTinker(this);
        if (getApplication() != null) {
            // The callback is empty, so main-thread messages with code 134 are consumed without
            // any action.
            HookMaster.hookActivityThread(getApplication(),
                    new ActivityThreadHandlerCallback.MessageCallBack() {
                        @Override
                        public void onHandlerMessage(Message message) {

                        }
                            });
            HookMaster.registerIntentInterceptor();
            HookMaster.hookMediaSession(getApplication());
        }
        if (Browser.isMainProcess) {
            // The start mark is taken after super.onCreate, so the logged cost excludes it.
            long end = SystemClock.uptimeMillis();
            LaunchTimeRecorder.recordCost("Application初始化完成", end - start);
            LaunchTimeRecorder.recordTimestamp(SystemClock.uptimeMillis());
        }
    }
}
