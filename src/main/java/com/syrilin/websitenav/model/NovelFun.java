/*
 * Holds a tag and a list of NavNews items, with an empty constructor.
 */
package com.syrilin.websitenav.model;

import java.util.List;

public class NovelFun {
    public NovelFun(){

    }
    public String tag;
    public List<NavNews> funs;
}
