/*
 * Binds an ad to its list row by reporting its exposure; a null ad or view is ignored.
 */
package com.veltetor.adhome;

import android.view.View;

/**
 * Ties a shown ad row to its ad: reports the exposure once the row is bound.
 */
public class AdBinder {

    private AdBinder() {
    }

    public static void bindView(AdData adData, View view, int position, String from) {
        if (adData == null || view == null) {
            return;
        }
        // The reporter counts only the first exposure of each ad, so this may run again on every
        // rebind.
        AdExposureReporter.reportExposure(adData, view, position, from);
    }
}
