/*
 * Re-syncs a new BaseActivity with the stored night mode. init skips null or finishing activities.
 * When the setting differs from mIsModeNight it runs the full mode switch; otherwise it only
 * recolours the status bar, since the flag already matches.
 */
package com.veltetor.base.startup;

import com.veltetor.base.BaseActivity;
import com.veltetor.webframe.BrowserSettings;

/**
 * Brings a freshly created activity in line with the browser settings: the night mode read at
 * create time may have changed meanwhile (for example from a notification), so it is read again
 * and the status bar recoloured.
 */
public class BaseActivityInitializer {

    private BaseActivityInitializer() {
    }

    public static void init(BaseActivity activity) {
        if (activity == null || activity.isActivityFinished()) {
            return;
        }
        boolean night = BrowserSettings.getInstance().isNightMode();
        if (night != activity.mIsModeNight) {
            activity.setAndChangeModeNight(night);
        } else {
            activity.setSystemBarTint(activity);
        }
    }
}
