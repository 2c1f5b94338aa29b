/*
 * Connects the SDK to the app. init stores the Application once, registers one lifecycle listener
 * and flushes the client straight away. The listener counts resumed activities that are not
 * black-listed and forwards their resume and pause to Statistics. It calls WlbAppClient.flush
 * whenever an activity stops while that count is zero. getAppClient and the listener share one
 * lazily created WlbAppClient per process.
 */
package com.pelvivia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.pelvivia.log.Statistics;
import com.pelvivia.util.TJLog;

/**
 * 统计SDK入口。init 之后 SDK 跟随 Activity 生命周期记录启动与使用时长
 * （WlbConfigure 黑名单中的页面除外），应用退到后台时上报本地保存的事件。
 */
public class WlbStatistic {

    private static final String TAG = "WlbStatistic";

    /**
     * A non-null value marks the SDK as initialized. It is never reset, so a second init, even
     * with another Application, is ignored.
     */
    private static Application sApplication;
    private static WlbAppClient sClient;

    private WlbStatistic() {
    }

    /**
     * 重复调用只生效一次
     */
    public static synchronized void init(Application application) {
        if (application == null || sApplication != null) {
            return;
        }
        sApplication = application;
        TJLog.d(TAG, "init");
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        // 上传上次运行时留下的事件
        getClient(application).flush();
    }

    /**
     * 应用级的统计客户端，同一进程内总是同一个对象
     */
    public static IWlbClient getAppClient(Context context) {
        return getClient(context);
    }

    private static synchronized WlbAppClient getClient(Context context) {
        if (sClient == null) {
            // The client is built from the application context, so the first caller's activity is
            // not retained.
            sClient = new WlbAppClient(context.getApplicationContext());
        }
        return sClient;
    }

    private static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /** 正在前台（已 resume 未 pause）的统计页面数 */
        private int resumedCount = 0;

        @Override
        public void onActivityResumed(Activity activity) {
            if (WlbConfigure.isInActivityBlackList(activity)) {
                return;
            }
            resumedCount++;
            Statistics.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (WlbConfigure.isInActivityBlackList(activity)) {
                return;
            }
            // The guard keeps the count from going negative, for example when an activity resumed
            // before init is paused after it.
            if (resumedCount > 0) {
                resumedCount--;
            }
            Statistics.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // 没有页面在前台时上报
            if (resumedCount == 0) {
                // The count is checked on stop, after the pause has already lowered it. Switching
                // between two counted activities therefore does not flush: A pauses (count 0), B
                // resumes (count 1), then A stops with a count of 1.
                getClient(activity).flush();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
