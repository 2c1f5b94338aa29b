/*
 * Holds one bookshelf entry as plain public fields with matching getters and setters, so the same
 * object can be stored in a table, serialized, and exchanged with the site and the server. Flags
 * are ints where 1 means set. Comparing the two times gives the news state: for example, updated
 * 200 with user_updated 150 means the book has news.
 */
package com.veltetor.module.novel.model.db;

import com.veltetor.base.model.INoProGuard;

import java.io.Serializable;

/**
 * 书架上的一本书，存于书架表（NovelsBookshelfEntityDao），也是与小说站点本地存储
 * （localStorage "mybooks"）和服务端同步时的一项。
 * Times are the site's timestamps: updated is when the book last got a chapter, user_updated when
 * the user last read it; a book with user_updated before updated has news.
 */
public class NovelsBookshelfEntity implements INoProGuard, Serializable {

    /**
     * Fixed so that serialized copies still read back after compatible changes to the class,
     * instead of failing on a computed id mismatch.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 书的 id（主键）
     */
    public String id;

    public String title;

    /**
     * 封面，站点的相对路径或完整网址（见 NovelsHelper.toCoverUrl）
     */
    public String cover;

    /**
     * 读到的章节序号，0 表示还没读
     */
    public int order;

    /**
     * 书的最近更新时间
     */
    public long updated;

    /**
     * 用户最近阅读时间
     */
    public long user_updated;

    /**
     * 1：默认推荐到书架上的书
     */
    public int recommendFlag;

    /**
     * 1：已从书架删除，等待同步
     */
    public int deleteFlag;

    /**
     * Leaves every field at its default, null strings and zero numbers, so order starts at 0,
     * meaning not yet read.
     */
    public NovelsBookshelfEntity() {
    }

    /**
     * Takes all eight fields in declaration order; updated comes before user_updated, and swapping
     * them would flip the news check.
     */
    public NovelsBookshelfEntity(String id, String title, String cover, int order, long updated,
                                 long user_updated, int recommendFlag, int deleteFlag) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.order = order;
        this.updated = updated;
        this.user_updated = user_updated;
        this.recommendFlag = recommendFlag;
        this.deleteFlag = deleteFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    /**
     * Keeps the underscore of the field name.
     */
    public long getUser_updated() {
        return user_updated;
    }

    public void setUser_updated(long user_updated) {
        this.user_updated = user_updated;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }
}
