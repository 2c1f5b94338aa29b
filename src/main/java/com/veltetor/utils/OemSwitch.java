/*
 * Reads the one stored flag that decides whether the OEM flavor runs its own feature set, going
 * through the shared preference helper with the application context.
 */
package com.veltetor.utils;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * OEM 专版功能开关；开启时 OEM 渠道不按标准版运行。
 * Only read for the matching flavor (see {@link BuildFlavor}). Stored in the default preferences
 * under "oem_switch"; on unless that value was set to false.
 */
public class OemSwitch {

    private static final String KEY = "oem_switch";

    private OemSwitch() {
    }

    public static boolean isEnabled() {
        return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), KEY, true);
    }
}
