/*
 * Fields are public and filled from JSON; DesktopPushSettings sets localPath after the image is
 * downloaded and checked.
 */
package com.veltetor.push.model;

import com.veltetor.base.model.INoProGuard;

import java.io.Serializable;

/**
 * 透传消息里的推送内容（PushExtraBean.pushContent 的 JSON）。
 * transType 0 是通知栏消息，其他值是桌面推送。时间单位是秒。
 * It travels in an Intent extra (PushFlowActivity), hence Serializable.
 */
public class PushContent implements INoProGuard, Serializable {

    /**
     * 本地推送内容的 id，用于展示打点和缓存对比
     */
    public String localId;

    /**
     * 点击后打开的网址
     */
    public String landUrl;

    /**
     * 主标题
     */
    public String priTitle;

    /**
     * 副标题
     */
    public String secTitle;

    /**
     * 图片地址和它的 MD5
     */
    public String img;
    /**
     * The MD5 that the downloaded file must match before the content is cached.
     */
    public String imgMd5;

    /**
     * 0：通知栏消息；其他：桌面推送
     */
    public int transType;

    /**
     * 桌面推送的展示时段 [showStime, showEtime)，秒
     */
    public long showStime;
    /**
     * Compared with the current time in seconds; content whose end time has passed is not
     * downloaded.
     */
    public long showEtime;

    /**
     * 桌面推送图片下载后的本地路径
     */
    public String localPath;
}
