/*
 * Tool grid data: NavSite rows plus more and tag strings, read by NavOfCommonTools.
 */
package com.syrilin.module.home.model;

import java.util.List;

/**
 * 导航实用工具
 *
 */
public class CommonTools {
    public String more;
    public String tag;
    public List<List<NavSite>> tools;
}
