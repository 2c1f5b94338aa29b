/*
 * Data holder with a tag and a list of NavNews entries.
 */
package com.syrilin.module.home.model;

import com.syrilin.websitenav.model.NavNews;

import java.util.List;

public class NovelFun {
    public String tag;
    public List<NavNews> funs;
}
