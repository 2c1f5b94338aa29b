/*
 * Item that AppRecommandLayout renders from t, c, img, u and id; toString shows only t.
 */
package com.syrilin.module.home.indexpage.model;

import com.syrilin.common.model.IKeepClass;

public class NavSite extends IKeepClass{
	public String id;
	public String t;
	public String u;
	public String c;
	public String img;

	@Override
	public String toString(){
		return "t:" + t ;
	}
}
