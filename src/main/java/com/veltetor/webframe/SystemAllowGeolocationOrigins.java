/*
 * start registers a preference listener and applies the current list once; later edits of
 * allowed_geolocation_origins re-run applySettings until stop is called. applySettings compares
 * the list with the one it last applied. It clears the permission of origins that left and allows
 * origins that joined, leaving origins granted in any other way untouched.
 */
package com.veltetor.webframe;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the WebView's geolocation permissions in step with the list of origins the system allows
 * ("allowed_geolocation_origins", space separated): origins added to the list are allowed, origins
 * removed from it lose the permission. The last applied list is kept in the preferences.
 */
public class SystemAllowGeolocationOrigins {

    static final String KEY_ALLOWED = "allowed_geolocation_origins";
    static final String KEY_LAST_APPLIED = "last_read_allow_geolocation_origins";

    private final Context context;
    private final SharedPreferences.OnSharedPreferenceChangeListener listener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (KEY_ALLOWED.equals(key)) {
                        applySettings();
                    }
                }
            };

    public SystemAllowGeolocationOrigins(Context context) {
        // The application context is kept, so the instance does not hold on to the caller.
        this.context = context.getApplicationContext();
    }

    public void start() {
        prefs().registerOnSharedPreferenceChangeListener(listener);
        applySettings();
    }

    public void stop() {
        prefs().unregisterOnSharedPreferenceChangeListener(listener);
    }

    void applySettings() {
        SharedPreferences prefs = prefs();
        String newSetting = prefs.getString(KEY_ALLOWED, "");
        String lastRead = prefs.getString(KEY_LAST_APPLIED, "");
        // Nothing has changed since the last run. The write below fires the listener with
        // KEY_LAST_APPLIED, which the key check there ignores.
        if (TextUtils.equals(lastRead, newSetting)) {
            return;
        }
        // Recorded before the permissions change, so if GeolocationPermissions throws, the same
        // list is not tried again until it changes.
        prefs.edit().putString(KEY_LAST_APPLIED, newSetting).apply();

        Set<String> oldOrigins = parse(lastRead);
        Set<String> newOrigins = parse(newSetting);
        // Example: last "a b" and new "b c" give removed {a} and added {c}; b is left alone.
        Set<String> removed = new HashSet<>(oldOrigins);
        removed.removeAll(newOrigins);
        Set<String> added = new HashSet<>(newOrigins);
        added.removeAll(oldOrigins);
        try {
            GeolocationPermissions permissions = GeolocationPermissions.getInstance();
            for (String origin : removed) {
                permissions.clear(origin);
            }
            for (String origin : added) {
                permissions.allow(origin);
            }
        } catch (RuntimeException e) {
            // No WebView provider on this device.
            e.printStackTrace();
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static Set<String> parse(String setting) {
        Set<String> origins = new HashSet<>();
        if (!TextUtils.isEmpty(setting)) {
            // Splits on runs of whitespace. A leading blank gives an empty first token, which is
            // dropped below, and duplicates collapse in the set.
            for (String origin : setting.split("\\s+")) {
                if (!TextUtils.isEmpty(origin)) {
                    origins.add(origin);
                }
            }
        }
        return origins;
    }
}
