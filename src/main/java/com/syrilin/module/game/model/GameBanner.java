/*
 * Serializable game banner record with a static conversion into Banner entries.
 */
package com.syrilin.module.game.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameBanner implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public int softId;
	public String img_url;
	public String type;
	public int topicId;
	public int template;
	public String push_img_url;
	public String third_url;

	/**
	 * Returns null, not an empty list, when the input is null or empty; otherwise one Banner per
	 * element with img taken from img_url and u from third_url, other fields left unset.
	 */
	public static List<Banner> changBanner(List<GameBanner> gameBanners){
		List<Banner> mBannerList = null;
		if(gameBanners!=null && gameBanners.size() > 0){
			mBannerList = new ArrayList<Banner>();
			Banner banner = null;
			for (GameBanner gameBanner : gameBanners) {
				banner = new Banner();
				banner.img = gameBanner.img_url;
				banner.u = gameBanner.third_url;
				mBannerList.add(banner);
			}
		}
		return mBannerList;
	}
}
