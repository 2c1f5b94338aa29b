/*
 * Plain data holder for one category entry of the home page.
 */
package com.veltetor.module.novel.model;

import com.veltetor.base.model.INoProGuard;

/**
 * 首页分类入口（书城、分类、排行等）：title 名称，url 链接
 */
public class NovelHomeCategoryModel implements INoProGuard {
    public String title;
    public String url;
}
