/*
 * Read-only counterpart of PrefUtil for booleans, using the same PreferenceUtils call with the
 * application context.
 */
package com.veltetor.utils;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * 默认 SharedPreferences 读取，使用 Application 上下文；same store as {@link PreferenceUtils}.
 */
public class Preferences {

    private Preferences() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), key, defValue);
    }
}
