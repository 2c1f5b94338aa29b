/*
 * Reads the one stored flag that turns the jsBrowser flavor's features on or off, going through
 * the shared preference helper with the application context.
 */
package com.veltetor.utils;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * 极速版（jsBrowser 渠道）功能开关。
 * Only read for the matching flavor (see {@link BuildFlavor}). Stored in the default preferences
 * under "js_browser_switch"; on unless that value was set to false.
 */
public class JsBrowserSwitch {

    private static final String KEY = "js_browser_switch";

    private JsBrowserSwitch() {
    }

    public static boolean isEnabled() {
        return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), KEY, true);
    }
}
