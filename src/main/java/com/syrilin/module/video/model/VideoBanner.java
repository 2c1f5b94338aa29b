/*
 * Serializable banner record for the video module, plus a static converter to the game module's
 * Banner type.
 */
package com.syrilin.module.video.model;

import android.text.TextUtils;

import com.syrilin.module.game.model.Banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoBanner implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	//图片URL
	public String pic;
	// 跳转URL
	public String url;
	public String media;
	public String introduce;
	
	/**
	 * Skips null entries and any with an empty pic, url or introduce. Returns null for a null or
	 * empty input list, and an empty list if every entry is skipped. title, pic, url and introduce
	 * are copied into t, img, u and introduce, while id and media are dropped.
	 */
	public static List<Banner> changBanner(List<VideoBanner> vbs){
		List<Banner> mBanners = null;
		if(vbs !=null && vbs.size()>0){
			mBanners = new ArrayList<Banner>();
			for(VideoBanner vb:vbs){
				if(vb ==null || TextUtils.isEmpty(vb.pic) || TextUtils.isEmpty(vb.url) || TextUtils.isEmpty(vb.introduce)){
					continue;
				}
				Banner b = new Banner();
				b.t = vb.title;
				b.img = vb.pic;
				b.u = vb.url;
				b.introduce = vb.introduce;
				mBanners.add(b);
			}
			
		}
		return mBanners;
	}
}
