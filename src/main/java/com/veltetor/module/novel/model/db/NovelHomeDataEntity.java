/*
 * Row of the home cache table, keyed by a type string and holding raw JSON, with plain getters and
 * setters over public fields.
 */
package com.veltetor.module.novel.model.db;

import com.veltetor.base.model.INoProGuard;

/**
 * 小说首页数据的缓存：每种 type 一条，data 是服务端返回的 JSON 原文。
 */
public class NovelHomeDataEntity implements INoProGuard {

    /**
     * Boxed so it can stay null, as it does after the no-argument constructor.
     */
    public Long id;

    public String type;

    public String data;

    public NovelHomeDataEntity() {
    }

    public NovelHomeDataEntity(Long id, String type, String data) {
        this.id = id;
        this.type = type;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
