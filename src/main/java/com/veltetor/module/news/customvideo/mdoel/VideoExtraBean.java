/*
 * Target type of VideoResBean.getVideoExtra, which parses the extra JSON string into these public
 * fields.
 */
package com.veltetor.module.news.customvideo.mdoel;

import java.io.Serializable;

/** Display data carried in a video's extra field. */
public class VideoExtraBean implements Serializable {
    public String picUrl;
    public String playLink;
    public int playCnt;
    public String totalTimeStr;
}
