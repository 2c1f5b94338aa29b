/*
 * Supplies BannerLayout with page views and fills them. For each page, createImageView is called
 * first, then displayImage with that view and the layout's night flag.
 */
package com.veltetor.module.novel.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image (path as given to BannerLayout.setImages) into a page's ImageView.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView, boolean isNightTheme);

    /** The view of one page; a full-size ImageView cropped to fill. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
