/*
 * Reuses AdDataModel whole, passing every constructor argument up unchanged. It overrides only
 * getAdRes, to report "sns"; view type 4 and the image sizes come from the parent.
 */
package com.veltetor.adhome.snsad.model;

import com.veltetor.adhome.sdk.model.AdDataModel;

/**
 * An ad of the "sns" source: the same big-picture ad as the "sdk" source's, from another source.
 */
public class SnsAdModel extends AdDataModel {

    public SnsAdModel(String title, String desc, String imageUrl, int imgWidth, int imgHeight,
                String clickUrl, boolean downloadAd) {
        super(title, desc, imageUrl, imgWidth, imgHeight, clickUrl, downloadAd);
    }

    @Override
    public String getAdRes() {
        return "sns";
    }
}
