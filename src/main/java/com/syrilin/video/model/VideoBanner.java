/*
 * Holds a serializable video banner and converts a list of them into Banner objects, copying the
 * title, picture, link and introduce text.
 */
package com.syrilin.video.model;

import com.syrilin.bean.Banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoBanner implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String url;
    public String pic;
    //描述
    public String introduce;
    public String media;

    public VideoBanner() {
    }

    /*把视频的banner转为Banner对象*/
    public static List<Banner> changBanner(List<VideoBanner> mVideoBanners) {
        // Returns null, not an empty list, when the input is null or empty, so callers must check
        // for null.
        List<Banner> mBanners = null;
        if (mVideoBanners != null && mVideoBanners.size() > 0) {
            Banner mBanner;
            mBanners = new ArrayList<Banner>();
            for (VideoBanner m : mVideoBanners) {
                mBanner = new Banner();
                // Only four fields are copied; id and media are not carried over.
                mBanner.t = m.title;
                mBanner.img = m.pic;
                mBanner.u = m.url;
                mBanner.introduce = m.introduce;
                mBanners.add(mBanner);
            }
        }
        return mBanners;
    }
}
