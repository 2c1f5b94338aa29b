/*
 * Plain data holder for one book in the everyone-reading list.
 */
package com.veltetor.module.novel.model;

import com.veltetor.base.model.INoProGuard;

/**
 * “大家都在读”中的一本书：title 书名，url 链接
 */
public class NovelHomeEveryoneReadingModel implements INoProGuard {
    public String title;
    public String url;
}
