/*
 * Row holding one hot search word with a boxed id.
 */
package com.veltetor.module.novel.model.db;

import com.veltetor.base.model.INoProGuard;

/**
 * 小说搜索热词的一条。
 */
public class NovelsSearchHotWordEntity implements INoProGuard {

    public Long id;

    public String hotWord;

    public NovelsSearchHotWordEntity() {
    }

    /**
     * Leaves id null, for callers that have only the word.
     */
    public NovelsSearchHotWordEntity(String hotWord) {
        this.hotWord = hotWord;
    }

    /**
     * Sets both fields when an id is given.
     */
    public NovelsSearchHotWordEntity(Long id, String hotWord) {
        this.id = id;
        this.hotWord = hotWord;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHotWord() {
        return hotWord;
    }

    public void setHotWord(String hotWord) {
        this.hotWord = hotWord;
    }
}
