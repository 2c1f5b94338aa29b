/*
 * Resolves colour and string ids through ResourceUtils against the application context, so callers
 * need no context and the result does not depend on any activity.
 */
package com.veltetor.utils;

import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * 按资源 id 取颜色、文字（使用 Application 的资源）。Delegates to {@link ResourceUtils}.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(int colorResId) {
        return ResourceUtils.getColor(CompatBrowser.getApplication(), colorResId);
    }

    public static String getString(int stringResId) {
        return ResourceUtils.getString(CompatBrowser.getApplication(), stringResId);
    }
}
