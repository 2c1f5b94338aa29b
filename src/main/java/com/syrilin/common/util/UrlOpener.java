/*
 * Non-instantiable static pass-through that hands the context and url straight to
 * UrlLauncher.openUrl and adds no checks of its own.
 */
package com.syrilin.common.util;

import android.content.Context;

import com.veltetor.utils.UrlLauncher;

/**
 * Opens a url in the browser; the same entry as the current version's
 * {@link UrlLauncher#openUrl(Context, String)}.
 */
public class UrlOpener {

    private UrlOpener() {
    }

    public static void open(Context context, String url) {
        UrlLauncher.openUrl(context, url);
    }
}
