/*
 * Converts novel banner entries into game Banner objects, dropping null entries, entries without
 * an image, and entries with neither a mobile link nor a link.
 */
package com.syrilin.module.novel.model;

import android.text.TextUtils;

import com.syrilin.module.game.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class NovelBanner {
	public String image;
	public String link;
	public String mobile_link;

	public static List<Banner> changBanner(List<NovelBanner> banners) {
		// Returns null, not an empty list, for null or empty input; otherwise it returns only the
		// passing entries, which may be none.
		List<Banner> _banners = null;
		if (banners != null && banners.size() > 0) {
			_banners = new ArrayList<Banner>();
			for (NovelBanner banner : banners) {
				if (banner != null && !TextUtils.isEmpty(banner.image)
						&& (!TextUtils.isEmpty(banner.mobile_link) || !TextUtils.isEmpty(banner.link))) {
					Banner _banner = new Banner();
					_banner.img = banner.image;
					_banner.u = banner.mobile_link;
					_banner.link = banner.link;
					_banners.add(_banner);
				}
			}
		}
		return _banners;
	}
}
