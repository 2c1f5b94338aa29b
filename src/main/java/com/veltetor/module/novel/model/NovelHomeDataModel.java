package com.veltetor.module.novel.model;

import com.veltetor.base.model.INoProGuard;
import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;

import java.util.List;

/**
 * 小说首页各板块的数据
 */
public class NovelHomeDataModel implements INoProGuard {
    /** banner */
    public List<NovelHomeBannerModel> spread;
    /** 公告条 */
    public NovelHomeNoticeModel notice;
    /** 书架 */
    public List<NovelsBookshelfEntity> bookshelf;
    /** 分类入口（书城、分类、排行等） */
    public List<NovelHomeCategoryModel> block;
    /** 书单板块，按 itemType 区分（7 热门推荐，8 限时免费，9 完结畅读，10 出版精品） */
    public List<NovelHomeNodesModel> nodes;
    /** 大家都在读 */
    public List<NovelHomeEveryoneReadingModel> ranking;
}
