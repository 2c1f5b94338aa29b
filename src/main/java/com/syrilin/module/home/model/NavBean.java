/*
 * Groups the navigation sections: two banner lists, two recommended NavSite lists, head news,
 * common tools, site collections and funTime, plus the string v.
 */
package com.syrilin.module.home.model;

import com.syrilin.websitenav.model.funTime;

import java.util.List;

public class NavBean {

    public String v;
    public List<NavBanner> banner;
    public List<NavBanner> special;
    public List<NavSite> recommend;
    public List<NavSite> recommendPic;
    public HeadNews headNews;
    public CommonTools commonTools;
    public CollectionSites sites;
    public funTime funTime;//笑话大全
}
