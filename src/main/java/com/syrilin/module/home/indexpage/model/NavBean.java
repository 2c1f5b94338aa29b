/*
 * Home page payload: banner and ad use FirstPageBanner, hotnews uses HeadNews, and the other nine
 * fields are NavSiteWrapper sections of NavSite lists.
 */
package com.syrilin.module.home.indexpage.model;

import com.syrilin.common.model.IKeepClass;

public class NavBean extends IKeepClass{
	public FirstPageBanner banner;
	public HeadNews hotnews;
	public NavSiteWrapper fastlink;
	public NavSiteWrapper recommendpic;
	public NavSiteWrapper recommend;
	public FirstPageBanner ad;
	public NavSiteWrapper apprecommend;
	public NavSiteWrapper lifeurl;
	public NavSiteWrapper lifetools;
	public NavSiteWrapper newsurl;
	public NavSiteWrapper entertainmenturl;
	public NavSiteWrapper apprecommendpic;
}
