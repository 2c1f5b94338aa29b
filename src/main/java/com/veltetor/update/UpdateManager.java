/*
 * Keeps one boolean preference, read and written through the application context, behind a lazily
 * created singleton. When it has never been written it reads as false, so there is no indicator
 * until a check sets it.
 */
package com.veltetor.update;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * Remembers whether an update check found a newer version that the user has not looked at yet.
 * The flag drives the small indicator on the feedback screen and is kept across restarts.
 */
public class UpdateManager {

    /**
     * Preference key of the flag; package-private, so other classes of this package can use the
     * same key.
     */
    static final String PREF_NEED_UPDATE = "update_need_update";

    private static volatile UpdateManager sInstance;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (sInstance == null) {
            synchronized (UpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new UpdateManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isNeedUpdate() {
        return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), PREF_NEED_UPDATE, false);
    }

    public void setNeedUpdate(boolean needUpdate) {
        PreferenceUtils.putBoolean(CompatBrowser.getApplication(), PREF_NEED_UPDATE, needUpdate);
    }
}
