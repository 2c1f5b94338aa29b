/*
 * Gives a business page one ad to draw by itself: the title, picture and source name. Binding a
 * container reports the ad's exposure and turns clicks on the container into an ad click through
 * AdExposureReporter.
 */
package com.veltetor.adhome.ads.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.veltetor.adhome.AdData;
import com.veltetor.adhome.AdExposureReporter;

/**
 * An ad handed out by {@link com.veltetor.adhome.BusinessAdsFetcherHelper}: what a page needs to
 * draw it itself (title, source name, picture) and to let it take a container.
 */
public class AdItem {
    private final AdData adData;
    private final String sourceName;

    public AdItem(AdData adData, String sourceName) {
        this.adData = adData;
        this.sourceName = sourceName;
    }

    public String getTitle() {
        return adData.getTitle();
    }

    public String getImageUrl() {
        return adData.getImageUrl();
    }

    public String getSourceName() {
        return sourceName;
    }

    public AdData getAdData() {
        return adData;
    }

    /** Reports the exposure and makes a click on the container open the ad. */
    public void bindContainer(final ViewGroup container) {
        if (container == null) {
            return;
        }
        // The exposure event is named after the source name.
        AdExposureReporter.reportExposure(adData, container, 0, sourceName);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a context that is itself an Activity opens the ad; a wrapped context makes
                // the click do nothing.
                if (v.getContext() instanceof Activity) {
                    showInContainer((Activity) v.getContext(), container);
                }
            }
        });
    }

    /** Opens the ad, as a click on it does. */
    public void showInContainer(Activity activity, ViewGroup container) {
        // Passing no column makes the click event "ad_click_list".
        AdExposureReporter.onAdClick(activity, adData.getAdRes(), adData, container, 0, null);
    }
}
