/*
 * Holds a named video group with a py key and its video list, and turns a list of groups into a
 * map keyed by py.
 */
package com.syrilin.video.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoGroup {

    public String py;
    public String name;
    public ArrayList<RecommendVideo> list;

    public VideoGroup() {
    }

    /*把视频分组转换为以py为键的map*/
    public static Map<String, ArrayList<RecommendVideo>> changMap(
            List<VideoGroup> mVideoGroups) {
        // Returns null for a null or empty input rather than an empty map.
        Map<String, ArrayList<RecommendVideo>> mHashMap = null;
        if (mVideoGroups != null && mVideoGroups.size() > 0) {
            mHashMap = new HashMap<String, ArrayList<RecommendVideo>>();
            for (VideoGroup m : mVideoGroups) {
                // A repeated py overwrites the earlier list, so the last group wins. The list is
                // stored by reference.
                mHashMap.put(m.py, m.list);
            }
        }
        return mHashMap;
    }
}
