/*
 * Section wrapper holding a NavSite list in data; shouldRefresh defaults to false, and
 * AppRecommandLayout reads only data.
 */
package com.syrilin.module.home.indexpage.model;

import com.syrilin.common.model.IKeepClass;

import java.util.List;

public class NavSiteWrapper extends IKeepClass{
	public boolean shouldRefresh = false;
	public String cid;
	public String cname;
	public String v;
	public List<NavSite> data;

}
