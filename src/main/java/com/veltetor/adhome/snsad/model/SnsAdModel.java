package com.veltetor.adhome.snsad.model;

import com.veltetor.adhome.AdData;

/**
 * An ad of the "sns" source: one big picture with a title and a description, shown as the
 * big-picture row (type 4).
 */
public class SnsAdModel extends AdData {

    private int imgWidth;
    private int imgHeight;

    public SnsAdModel(String title, String desc, String imageUrl, int imgWidth, int imgHeight,
                String clickUrl, boolean downloadAd) {
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.clickUrl = clickUrl;
        this.downloadAd = downloadAd;
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public String getAdRes() {
        return "sns";
    }

    @Override
    public int getBigImgWidth() {
        return imgWidth;
    }

    @Override
    public int getBigImgHeight() {
        return imgHeight;
    }
}
