/*
 * Banner section of NavBean holding BannerData items; shouldRefresh defaults to true, unlike
 * HeadNews and NavSiteWrapper.
 */
package com.syrilin.module.home.indexpage.model;

import com.syrilin.common.model.IKeepClass;

import java.util.List;

public class FirstPageBanner extends IKeepClass{
	public boolean shouldRefresh = true;
	public String cid;
	public String cname;
	public String v;
	public List<FirstPageBanner$BannerData> data;

}
