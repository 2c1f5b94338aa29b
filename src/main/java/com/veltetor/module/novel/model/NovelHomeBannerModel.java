/*
 * Plain data holder for one banner page, filled from the home response's spread list.
 */
package com.veltetor.module.novel.model;

import com.veltetor.base.model.INoProGuard;

/**
 * 首页 banner 的一页：img 图片，url 点击链接，porder 排序（升序）
 */
public class NovelHomeBannerModel implements INoProGuard {
    public String img;
    public String url;
    public int porder;
}
