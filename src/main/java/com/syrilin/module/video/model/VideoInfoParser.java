/*
 * Turns a JSON string into a VideoInfoBo holding title, web URL and up to three quality tiers.
 * Each tier comes from the normal, height or super array under data and becomes a VideoTypeBo of
 * segments with url, size and a length in seconds. Parse errors are printed, leaving partial or
 * null results rather than throwing.
 */
package com.syrilin.module.video.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrario.player.model.VideoInfoBo;
import com.norrario.player.model.VideoSegmentBo;
import com.norrario.player.model.VideoTypeBo;

public class VideoInfoParser {

	/**
	 * 转换标签时间，返回以秒为单位
	 */
	private static int getVideoLength(String taginfo) {
		// Accepts whole seconds with an optional fraction that is cut off ("125.6" gives 125), or
		// H:M:S and M:S clock text ("00:03:03" gives 183). A leading dot such as ".5", a colon
		// string with another number of parts, or any other text gives 0.
		int duration = 0;
		if (!TextUtils.isEmpty(taginfo)) {
			if (taginfo.matches("[0-9.]+")) {
				int split_int = taginfo.indexOf(".");
				if (split_int > 0) {
					duration = Integer.parseInt(taginfo.substring(0, split_int));
				} else if (split_int < 0) {
					duration = Integer.parseInt(taginfo);
				}
			} else if (taginfo.matches("[0-9:]+")) {
				// 00:03:03
				String[] splites = taginfo.split(":");
				if (splites.length == 3) {
					duration += Integer.parseInt(splites[0]) * 60 * 60;
					duration += Integer.parseInt(splites[1]) * 60;
					duration += Integer.parseInt(splites[2]);
				} else if (splites.length == 2) {
					duration += Integer.parseInt(splites[0]) * 60;
					duration += Integer.parseInt(splites[1]);
				}
			}
		}
		return duration;
	}

	/**
	 * Builds one segment per element of the array under key. A missing or empty array gives a
	 * VideoTypeBo with no segments, but any non-null element with an empty url makes the whole
	 * tier null.
	 */
	public static VideoTypeBo parseVideoTypeBo(
			String key, JSONObject data) {
		VideoTypeBo vti = new VideoTypeBo();
		vti.setType(key);
		try {
			JSONArray ja = data.getJSONArray(key);
			if (ja != null && ja.size() > 0) {
				int length = ja.size();
				for (int i = 0; i < length; i++) {
					JSONObject j = ja.getJSONObject(i);
					VideoSegmentBo vyi = new VideoSegmentBo();
					// A null element still adds an empty segment to the list.
					if (j != null) {
						//没有播放链接返回NULL
						if(TextUtils.isEmpty(j.getString("url"))){
							return null;
						}
						vyi.setUrl(j.getString("url"));
						String maxSize = j.getString("size");
						// Size is set only for all-digit text; otherwise the segment keeps its
						// default value.
						if (!TextUtils.isEmpty(maxSize)
								&& maxSize.matches("[0-9]+")) {
							vyi.setSize(Long.parseLong(maxSize));
						}
						// The length is read from the "lenght" key exactly as spelled there.
						vyi.setDuration(getVideoLength(j.getString("lenght")));
					}
					vti.getSegments().add(vyi);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vti;
	}
	
	
	/**
	 * Returns null for null or empty input, or when parsing throws before the object is created.
	 * Once a VideoInfoBo exists it is returned even if data is absent, with its tiers left unset.
	 */
	public static VideoInfoBo videoParse(String result){
		VideoInfoBo bo = null;
		if(result !=null && result.length()>=1){
			try {
				JSONObject json = JSONObject.parseObject(result);
				bo  = new VideoInfoBo();
				if (json != null ) {
					bo.setTitle(json.getString("title"));
					bo.setWebUrl(json.getString("weburl"));
					JSONObject data = json.getJSONObject("data");
					if(data !=null  && !data.isEmpty()){
						bo.setNormal(parseVideoTypeBo("normal",data));
						// The high tier is read from the "height" key.
						bo.setHigh(parseVideoTypeBo("height",data));
						bo.setSuper(parseVideoTypeBo("super",data));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bo;
	}
	
}
