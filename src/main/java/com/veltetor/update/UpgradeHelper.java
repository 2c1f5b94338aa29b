/*
 * Runs one manual update check. checkUpdate() remembers the calling activity weakly, points the
 * SDK at the listener and sends the request. The listener built by getUpgradeCallback() later
 * reads that activity back. A found update sets the flag in UpdateManager and opens the SDK dialog
 * only while the activity is alive. "No update" clears the flag and shows a toast, and the no-wifi
 * and timeout answers only show a toast.
 */
package com.veltetor.update;

import android.app.Activity;
import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.widget.CustomToast;

import java.lang.ref.WeakReference;

/**
 * Runs the user-started update check (the "check for updates" row of the about screen) through
 * the update SDK. The answer comes back asynchronously to the callback: a newer version is offered
 * in the SDK's dialog and remembered in {@link UpdateManager}; the other answers show a toast.
 */
public class UpgradeHelper {

    /**
     * Starts as an empty reference so the callback can call get() before any check has run; held
     * weakly so a pending answer does not keep a closed screen in memory.
     */
    private static WeakReference<Activity> sActivity = new WeakReference<Activity>(null);

    private UpgradeHelper() {
    }

    /**
     * Starts a check over any network (not only wifi, since the user asked for it). The listener is
     * set before the request so that the answer always reaches it.
     */
    public static void checkUpdate(Activity activity, UmengUpdateListener callback) {
        sActivity = new WeakReference<Activity>(activity);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateListener(callback);
        UmengUpdateAgent.update(activity);
    }

    public static UmengUpdateListener getUpgradeCallback() {
        return new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                Activity activity = sActivity.get();
                // Toasts fall back to the application context when the activity has already gone.
                Context context = activity != null ? activity : CompatBrowser.getApplication();
                switch (updateStatus) {
                    case UmengUpdateAgent.STATUS_YES:
                        UpdateManager.getInstance().setNeedUpdate(true);
                        // The dialog needs a live activity; when the screen is gone or finishing,
                        // the flag is still stored and only the dialog is skipped.
                        if (activity != null && !activity.isFinishing()) {
                            UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                        }
                        break;
                    case UmengUpdateAgent.STATUS_NO:
                        UpdateManager.getInstance().setNeedUpdate(false);
                        CustomToast.showShort(context, "已是最新版本");
                        break;
                    case UmengUpdateAgent.STATUS_NO_WIFI:
                        CustomToast.showShort(context, "没有wifi连接， 只在wifi下更新");
                        break;
                    case UmengUpdateAgent.STATUS_TIMEOUT:
                        CustomToast.showShort(context, "超时");
                        break;
                    // Any other status changes neither the flag nor shows a toast.
                    default:
                        break;
                }
            }
        };
    }
}
