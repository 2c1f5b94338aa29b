/*
 * Passes every field to AdDataModel unchanged and only reports "guess2345" as the source name,
 * which then appears in the statistics events.
 */
package com.veltetor.adhome.guess2345.model;

import com.veltetor.adhome.sdk.model.AdDataModel;

/**
 * An ad of the "guess2345" source: the same big-picture ad as the "sdk" source's, from another source.
 */
public class GuessAdModel extends AdDataModel {

    public GuessAdModel(String title, String desc, String imageUrl, int imgWidth, int imgHeight,
                String clickUrl, boolean downloadAd) {
        super(title, desc, imageUrl, imgWidth, imgHeight, clickUrl, downloadAd);
    }

    @Override
    public String getAdRes() {
        return "guess2345";
    }
}
