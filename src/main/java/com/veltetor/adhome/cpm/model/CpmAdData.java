/*
 * Passes every field to AdDataModel unchanged and only reports "cpm" as the source name, which
 * then appears in the statistics events.
 */
package com.veltetor.adhome.cpm.model;

import com.veltetor.adhome.sdk.model.AdDataModel;

/**
 * An ad of the "cpm" source: the same big-picture ad as the "sdk" source's, from another source.
 */
public class CpmAdData extends AdDataModel {

    public CpmAdData(String title, String desc, String imageUrl, int imgWidth, int imgHeight,
                String clickUrl, boolean downloadAd) {
        super(title, desc, imageUrl, imgWidth, imgHeight, clickUrl, downloadAd);
    }

    @Override
    public String getAdRes() {
        return "cpm";
    }
}
