/*
 * Stand-in for the hot-patch loader's default patch-download reporter (the Magician patch loader
 * is not on Maven Central). Base of com.quabenia.service.BrowserHotDownloadReport; the stand-in
 * downloads no patches, so it only keeps the context it was created with.
 */
package com.galdetix.magician.lib.reporter;

import android.content.Context;

public class DefaultHotDownloadReport {

    protected final Context context;

    public DefaultHotDownloadReport(Context context) {
        this.context = context;
    }
}
