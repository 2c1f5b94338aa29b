/*
 * Single banner entry inside FirstPageBanner.data; BannerLayout loads the first entry's img.
 */
package com.syrilin.module.home.indexpage.model;

import com.syrilin.common.model.IKeepClass;

public class FirstPageBanner$BannerData extends IKeepClass{
		public String id;
		public String t;
		public String img;
		public String u;
		public String c;
	}
