/*
 * Stand-in for the hot-patch loader's default load reporter (the Magician patch loader is not on
 * Maven Central). Base of com.quabenia.service.BrowserLoadReporter; the stand-in loads no patches,
 * so it only keeps the context it was created with.
 */
package com.galdetix.magician.lib.reporter;

import android.content.Context;

public class DefaultLoadReporter {

    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }
}
