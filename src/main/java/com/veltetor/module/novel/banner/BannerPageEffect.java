/*
 * Lists the page-change effects a BannerLayout can apply, each carrying the
 * ViewPager.PageTransformer that setPageEffect installs; DEFAULT carries null, which keeps the
 * plain slide.
 */
package com.veltetor.module.novel.banner;

import android.support.v4.view.ViewPager;

/**
 * How pages change in a BannerLayout.
 */
public enum BannerPageEffect {
    /** The ViewPager's own slide. */
    DEFAULT(null);

    private final ViewPager.PageTransformer transformer;

    BannerPageEffect(ViewPager.PageTransformer transformer) {
        this.transformer = transformer;
    }

    public ViewPager.PageTransformer getTransformer() {
        return transformer;
    }
}
