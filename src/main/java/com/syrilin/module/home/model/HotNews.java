/*
 * News data holding a tag plus three separate NavNews lists, cname1 to cname3.
 */
package com.syrilin.module.home.model;

import com.syrilin.websitenav.model.NavNews;

import java.util.List;

/**
 * 新闻列表
 */
public class HotNews {
    public String tag;
    public List<NavNews> cname1;
    public List<NavNews> cname2;
    public List<NavNews> cname3;

}
