package com.syrilin.websitenav.model;

import java.util.List;

/**
 * 导航缓存对象
 */
public class NavBean {

    /**
     * Every field is public and starts null, so readers must check each one.
     */
    public String v;
    public List<NavSite> recommend;  //推荐网址
    public List<NavSite> recommendPic; //轮播图
    public CollectionSites sites; //网址采集
    public funTime funTime; //趣时光
    public HeadNews headNews; //头条
    public CommonTools commonTools; //常用工具
}
