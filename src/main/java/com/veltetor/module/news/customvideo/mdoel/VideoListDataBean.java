/*
 * Reached through VideoListBean.data; plain public fields with no logic of their own.
 */
package com.veltetor.module.news.customvideo.mdoel;

import java.util.List;

/** A page of videos and the token to send with the next page request. */
public class VideoListDataBean {
    public List<VideoResBean> mVideoResBeenList;
    public String mBackdata;
}
