/*
 * Runs a background task at start-up that asks the launcher to install the app's own shortcut and
 * then to remove the shortcut for the BaiduActivity component. scheduleShortcutSetup is the entry
 * point; the task passes the application from CompatBrowser to addShortcuts, which delegates the
 * broadcasts to ShortcutUtils.
 */
package com.veltetor.shortCuts;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.shortCuts.launcher.ShortcutUtils;

public class ShortcutInitializer {

    static void addShortcuts(Context context) {
        addDefaultShortcuts(context);
    }

    private static void addDefaultShortcuts(Context context) {
        // A null context ends setup without sending either broadcast.
        if (context == null) {
            return;
        }

        // Install browser shortcut
        ShortcutUtils.installAppShortcut(context);

        // Remove the BaiduActivity shortcut
        ShortcutUtils.removeShortcutForComponentName(context, "com.veltetor.shortCuts.BaiduActivity");
    }

    public static void scheduleShortcutSetup() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String model = Build.MODEL;
                if (!TextUtils.isEmpty(model)) {
                    // Devices whose model string contains this text wait 10000 ms before the
                    // broadcasts; an interruption only ends the wait early, and the shortcuts are
                    // still handled.
                    if (model.contains("GT-I9308")) {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                addShortcuts(CompatBrowser.getApplication());
            }
        });
    }
}
