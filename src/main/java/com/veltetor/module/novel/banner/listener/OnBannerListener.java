/*
 * Callback that BannerLayout invokes when a page is clicked.
 */
package com.veltetor.module.novel.banner.listener;

/**
 * Click on a banner page; position is the index in the images given to the banner.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
