/*
 * Plain data holder for the home notice bar text and link.
 */
package com.veltetor.module.novel.model;

import com.veltetor.base.model.INoProGuard;

/**
 * 首页公告条：content 文字，url 点击链接
 */
public class NovelHomeNoticeModel implements INoProGuard {
    public String content;
    public String url;
}
