/*
 * Plain data holder for a book-list block; itemType ties it to a NovelHomeBlockModel row type.
 */
package com.veltetor.module.novel.model;

import com.veltetor.base.model.INoProGuard;

import java.util.List;

/**
 * 首页的一个书单板块。itemType 与首页列表的板块类型一致（7 热门推荐，8 限时免费，9 完结畅读，
 * 10 出版精品）；url 为“查看更多”链接；sdate、edate 为限时免费的起止时间。
 */
public class NovelHomeNodesModel implements INoProGuard {
    public int itemType;
    public String title;
    public String url;
    public String sdate;
    public String edate;
    public List<NovelHomeNodesBookModel> books;
}
