package com.veltetor.adhome.guess2345.model;

import com.veltetor.adhome.AdData;

/**
 * An ad of the "guess2345" source: one big picture with a title and a description, shown as the
 * big-picture row (type 4).
 */
public class GuessAdModel extends AdData {

    private int imgWidth;
    private int imgHeight;

    public GuessAdModel(String title, String desc, String imageUrl, int imgWidth, int imgHeight,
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
        return "guess2345";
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
