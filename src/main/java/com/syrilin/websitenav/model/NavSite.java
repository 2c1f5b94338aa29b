/*
 * Plain record of site fields; the two-argument constructor sets only t and u and leaves every
 * other field null.
 */
package com.syrilin.websitenav.model;

/**
 * 推荐网址对象
 *
 */
public class NavSite {

	public NavSite(){
		
	}

	public NavSite(String title, String url) {
		super();
		this.t = title;
		this.u = url;
	}

	public String author;
	public String n;
    public String t;
    public String u;
    public String img;
    public String id; //图片的id
    public String icon; //小图标
	public String s; //简介
	public String desc; // 一句话简介
}
