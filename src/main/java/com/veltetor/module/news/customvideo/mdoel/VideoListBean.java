/*
 * Top-level object of a list response; data holds the page of videos and its token.
 */
package com.veltetor.module.news.customvideo.mdoel;

/** Envelope of a video list page: errno 0 is success, 20004 means nothing newer. */
public class VideoListBean {
    public int errno;
    public String msg;
    public VideoListDataBean data;
}
