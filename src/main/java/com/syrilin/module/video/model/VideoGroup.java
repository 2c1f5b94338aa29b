/*
 * A named group of recommended videos, with a converter that keys the lists by py.
 */
package com.syrilin.module.video.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoGroup {
	public String name;
	public String py;
	public ArrayList<RecommendVideo> list;
	
	/**
	 * Returns null for null or empty input. A later group with the same py replaces the earlier
	 * group's list in the map.
	 */
	public static Map<String,ArrayList<RecommendVideo>> changMap(List<VideoGroup> vgs){
		Map<String,ArrayList<RecommendVideo>> maps = null;
		if(vgs !=null && vgs.size()>0){
			maps = new HashMap<String, ArrayList<RecommendVideo>>();
			for(VideoGroup vg:vgs){
				maps.put(vg.py,vg.list);
			}
		}
		return maps;
	}
}
