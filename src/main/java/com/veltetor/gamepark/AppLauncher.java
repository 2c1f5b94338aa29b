/*
 * Starts screens from the application context: an in-app web page shown by BridgeWebViewActivity,
 * or another installed app chosen by package and optional activity name. Both paths add
 * FLAG_ACTIVITY_NEW_TASK because the Context used is the application, not an Activity. Both print
 * and swallow start failures.
 */
package com.veltetor.gamepark;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.veltetor.compats.CompatBrowser;

/**
 * 拉起API
 */

public class AppLauncher {
    public static boolean openH5Page(String url) {
        return openH5PageWithTitle("",url);
    }

    /**
     * Returns false when url is null or empty or when startActivity throws, and true once the
     * start call returns; an empty title is passed through as is.
     */
    public static boolean openH5PageWithTitle(String title, String url){
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClass(CompatBrowser.getApplication(), BridgeWebViewActivity.class);
        intent.putExtra("open_h5_url", url);
        intent.putExtra("h5live_title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CompatBrowser.getApplication().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void  launchApp(String pkg, String activity) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        Intent launchIntent = null;
        // With an activity name, builds an explicit MAIN/LAUNCHER intent for that component.
        // Otherwise asks PackageManager for the package's launch intent, which is null when the
        // app is absent or has no launcher entry, so nothing is started.
        if (!TextUtils.isEmpty(activity)){
            launchIntent = new Intent("android.intent.action.MAIN");
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            launchIntent.setComponent(new ComponentName(pkg, activity));
        }else {
            PackageManager packageManager = CompatBrowser.getApplication().getPackageManager();
            if (null != packageManager) {
                launchIntent = packageManager.getLaunchIntentForPackage(pkg);
            }
        }

        if (null != launchIntent) {
            try {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CompatBrowser.getApplication().startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
