/*
 * Forms the common base of every ad shown in the news and video lists, as a NewsItem. It stores
 * the texts, picture, landing URL, download flag, fetch time and an exposure flag. The ad is valid
 * for AD_VALID_MILLIS from the moment the object is built. Subclasses give the row type and source
 * name, and may hook the first exposure and the click; AdExposureReporter calls markExposed,
 * onExposed and onClick.
 */
package com.veltetor.adhome;

import android.app.Activity;
import android.view.View;

import com.veltetor.module.news.entity.NewsItem;

/**
 * An ad as the news and video lists show it. Subclasses wrap one ad source each; the common part
 * keeps the texts, the picture, the landing url, when the ad was fetched and whether its exposure
 * was already reported.
 */
public abstract class AdData implements NewsItem {

    /** An ad older than this is not shown any more. */
    public static final long AD_VALID_MILLIS = 30 * 60 * 1000L;

    protected String title;
    protected String desc;
    protected String imageUrl;
    protected String clickUrl;
    protected boolean downloadAd;
    /**
     * The fetch time is taken when the object is constructed, so the validity period runs from
     * then, not from when the ad is shown.
     */
    protected long fetchTime = System.currentTimeMillis();
    private boolean exposed;

    /** The row type of the list adapters: 2 text, 3 text with picture, 4 big picture, 5 three pictures. */
    public abstract int getViewType();

    /** Name of the ad source, used in the statistics. */
    public abstract String getAdRes();

    public boolean isAdTimeout() {
        // The check is strictly greater, so the ad is still valid at exactly 30 minutes (1,800,000
        // ms) and expired one millisecond later.
        return System.currentTimeMillis() - fetchTime > AD_VALID_MILLIS;
    }

    @Override
    public boolean isAvailable() {
        return !isAdTimeout();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getTag() {
        // Ads have no tag, and big-picture sizes are 0 unless a subclass reports them.
        return null;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int getBigImgWidth() {
        return 0;
    }

    @Override
    public int getBigImgHeight() {
        return 0;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public boolean isDownloadAd() {
        return downloadAd;
    }

    /** Marks the exposure as reported; true only the first time. */
    boolean markExposed() {
        if (exposed) {
            return false;
        }
        exposed = true;
        return true;
    }

    /** Called once when the ad is first shown, for the source's own impression count. */
    protected void onExposed(View view) {
    }

    /**
     * Handles a click on the ad. The default opens the landing url; returns false when there is
     * none.
     */
    protected boolean onClick(Activity activity, View view) {
        // The default click goes through the reporter's landing-page opener, so a missing URL or
        // web view gives false and no click event.
        return AdExposureReporter.openLandingPage(activity, clickUrl);
    }
}
