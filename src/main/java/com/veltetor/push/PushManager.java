/*
 * Chooses the app-wide IPushHelper: it loads PushHelper by class name and falls back to a helper
 * whose methods do nothing. It then starts that helper with a new PushEventHandler and
 * DesktopPushListener. Other code reaches the helper through getHelper and PushHelper.getInstance,
 * which both give null until init has run with a non-null Application.
 */
package com.veltetor.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.compats.IDesktopPush;
import com.veltetor.compats.IPushEvent;
import com.veltetor.compats.IPushHelper;
import com.veltetor.push.desktop.DesktopPushListener;

public class PushManager {

    /**
     * Volatile, so a helper published by init on one thread is seen by readers on others.
     */
    private static volatile IPushHelper pushHelper;// 推送业务类

    public static void init(Application application) {
        LogUtil.d("initBrowser", "init pushSDK");
        if (application == null) {
            return;
        }
        try {
            // Loading by name lets the app run without this class. Each failure is printed and
            // leaves pushHelper unchanged, so on a first call it stays null.
            pushHelper = (IPushHelper) Class.forName("com.veltetor.push.PushHelper").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (pushHelper == null) {
            // From here on pushHelper is non-null, so initPush below cannot throw a
            // NullPointerException.
            pushHelper = createNoOpHelper();
        }

        PushEventHandler pushEventHandler = new PushEventHandler();
        DesktopPushListener desktopPushListener = new DesktopPushListener();

        pushHelper.initPush(application, pushEventHandler, desktopPushListener);

    }

    /**
     * Same as init(Application) with the browser's Application.
     */
    public static void init() {
        init(CompatBrowser.getApplication());
    }

    public static IPushHelper getHelper() {
        return pushHelper;
    }

    public static String getPushRegId() {
        // Before init, or after init with a null Application, this returns "" instead of failing.
        if (pushHelper == null) {
            return "";
        }
        return pushHelper.getPushRedId(CompatBrowser.getApplication());
    }

    private static IPushHelper createNoOpHelper() {
        // Every method is empty or returns a neutral value (false, ""), so callers need no null or
        // feature checks.
        return new IPushHelper() {
            @Override
            public void initPush(Application application, IPushEvent event, IDesktopPush desktopPush) {
            }

            @Override
            public void cancelNotification(Context context, int notificationId) {

            }

            @Override
            public void onActivityCreate(Context context) {

            }

            @Override
            public boolean fromNewsPush(Intent intent) {
                return false;
            }

            @Override
            public String getPushRedId(Context context) {
                return "";
            }

            @Override
            public void pushSwitch(Context context, boolean open) {

            }
        };
    }
}
