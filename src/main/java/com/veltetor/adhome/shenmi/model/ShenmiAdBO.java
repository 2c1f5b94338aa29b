/*
 * Holds one banner ad whose title, image URL and click URL are set once by the constructor. There
 * are no setters, so changed values need a new object.
 */
package com.veltetor.adhome.shenmi.model;

/**
 * A banner ad of the Shenmi source: a title, a picture and the page it leads to.
 */
public class ShenmiAdBO {
    private String title;
    private String imageUrl;
    private String clickUrl;

    public ShenmiAdBO(String title, String imageUrl, String clickUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
