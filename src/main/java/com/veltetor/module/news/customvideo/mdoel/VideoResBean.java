/*
 * One bean serves both server videos and local placeholder rows, told apart by mItemModeType. The
 * transient fields hold state for the current session: play position, loading and cover flags, the
 * resolved address and the attached ad. Java serialization drops these. getVideoExtra parses the
 * extra string on every call, and getViewType and getAdRes read through the attached ad.
 */
package com.veltetor.module.news.customvideo.mdoel;

import com.alibaba.fastjson.JSON;
import com.veltetor.adhome.AdData;

import java.io.Serializable;

/**
 * One row of the video list. Rows that come from the server carry the video fields; the list also
 * holds local rows told apart by mItemModeType: 100 video, 97 ad, 99 load-more footer, 98 error
 * footer, 95 refresh prompt, 96 refresh button.
 */
public class VideoResBean implements Serializable {

    public String mVideoId;
    public String mVideoTitle;
    /** Seconds as the server sends it; the list replaces it with the formatted text. */
    public String mVideoDuration;
    /** Opaque extra data of the video, sent back when its play address is requested. */
    public String mVideoExtraBean;
    public String mPic;
    public int mPlayCount;
    public String mFromIcon;
    public String mFromName;
    public VideoAuthorBean mAuthor;

    public int mItemModeType;
    public transient int mVideoProcess;
    public transient boolean showLoading;
    /**
     * On deserialization the field initializers of a Serializable class do not run, so a restored
     * bean has showCover false and the other transient fields at 0 or null.
     */
    public transient boolean showCover = true;
    public transient VideoAddressBean mVideoAddressBean;
    public transient AdData adBean;

    /** The extra data parsed as an object, or null when there is none or it is not JSON. */
    public VideoExtraBean getVideoExtra() {
        if (mVideoExtraBean == null || mVideoExtraBean.length() == 0) {
            return null;
        }
        try {
            // Parsed again on each call with no caching; any parse failure returns null instead of
            // throwing.
            return JSON.parseObject(mVideoExtraBean, VideoExtraBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** View type of the ad attached to this row, -1 when there is none. */
    public int getViewType() {
        // Returns -1 without calling into AdData, so rows with no ad need no null check.
        return adBean == null ? -1 : adBean.getViewType();
    }

    /** The ad source of the attached ad, or null. */
    public String getAdRes() {
        return adBean == null ? null : adBean.getAdRes();
    }
}
