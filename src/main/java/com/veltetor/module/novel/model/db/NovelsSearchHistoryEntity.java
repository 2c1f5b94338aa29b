/*
 * Row of search history: the term and its date as text, with a boxed id and plain getters and
 * setters.
 */
package com.veltetor.module.novel.model.db;

import com.veltetor.base.model.INoProGuard;

/**
 * 小说搜索历史的一条：搜索词和搜索时间（格式化的日期文字，按它倒序显示）。
 */
public class NovelsSearchHistoryEntity implements INoProGuard {

    public Long id;

    public String history;

    public String date;

    public NovelsSearchHistoryEntity() {
    }

    /**
     * Takes id, term and date in that order; id may be null since it is boxed.
     */
    public NovelsSearchHistoryEntity(Long id, String history, String date) {
        this.id = id;
        this.history = history;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
