/*
 * Looks up video page scripts by module name in the video database through VideoDao. loadMainJs is
 * loadModuleJs called with the fixed main module name.
 */
package com.veltetor.videosupport;

import android.content.Context;
import android.text.TextUtils;

import com.syrilin.module.video.db.VideoDao;

/**
 * Video page scripts. They are kept by module name in the video database (table video_js): the
 * main module sets up the common page functions, the others handle one video site each.
 */
public class VideoJsLoader {
    /** Name of the main module in the script table. */
    public static final String MAIN_MODULE_NAME = "main";

    private VideoJsLoader() {
    }

    public static String getMainModuleName(Context context) {
        // The context is not used, and the name is always the constant.
        return MAIN_MODULE_NAME;
    }

    /** @return the main script, or null when it is not stored */
    public static String loadMainJs(Context context) {
        return loadModuleJs(context, getMainModuleName(context));
    }

    /** @return the script of the module, or null when the name is empty or no script is stored */
    public static String loadModuleJs(Context context, String moduleName) {
        // A null context or an empty name returns null without touching the database. Otherwise a
        // new VideoDao is made for each lookup.
        if (context == null || TextUtils.isEmpty(moduleName)) {
            return null;
        }
        return new VideoDao(context).getJs(moduleName);
    }
}
