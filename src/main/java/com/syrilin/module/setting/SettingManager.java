/*
 * Lazily created process-wide singleton over the default SharedPreferences of the application that
 * CompatBrowser returns. Each setter writes one boolean and commits synchronously, so a read right
 * afterwards sees the new value.
 */
package com.syrilin.module.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.veltetor.compats.CompatBrowser;

/**
 * Switches of the old setting screen that have no counterpart in the current version; kept in the
 * default preferences under the keys the screen reads back ("auto_query_free_wifi", "PushMsg").
 */
public class SettingManager {

    private static SettingManager instance;

    /**
     * Synchronized so that two threads calling it first at once build only one instance. The
     * application context it uses is not tied to any screen.
     */
    public static synchronized SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager(CompatBrowser.getApplication());
        }
        return instance;
    }

    private final SharedPreferences preferences;

    private SettingManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setAutoQueryFreeWifi(boolean enabled) {
        preferences.edit().putBoolean("auto_query_free_wifi", enabled).commit();
    }

    public void setPushMsgEnabled(boolean enabled) {
        preferences.edit().putBoolean("PushMsg", enabled).commit();
    }
}
