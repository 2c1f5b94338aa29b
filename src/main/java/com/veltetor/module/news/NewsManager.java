package com.veltetor.module.news;

import android.text.TextUtils;

import com.okhttp.manager.HttpManager;
import com.okhttp.manager.callback.HttpCallback;
import com.veltetor.module.news.customvideo.mdoel.VideoAddressBean;
import com.veltetor.module.news.customvideo.mdoel.VideoListBean;
import com.veltetor.utils.VideoApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the video column, and whether the news lists have refreshed from the network since
 * the app started.
 */
public class NewsManager {

    private static volatile boolean refreshed = false;

    private NewsManager() {
    }

    public static boolean hasRefreshed() {
        return refreshed;
    }

    public static void markRefreshed() {
        refreshed = true;
    }

    /**
     * Requests a page of the video list.
     *
     * @param pageSize  how many videos to ask for
     * @param backData  the token of the previous answer ("1" before the first)
     * @param direction "normal" replaces the list, "down" asks for newer videos, "up" for older
     * @return whether another request may be started: false once this one is under way (the
     *         caller allows loads again when it finishes), true when nothing was sent
     */
    public static boolean loadVideoList(String baseUrl, int pageSize, String backData, String direction,
                                        HttpCallback<VideoListBean> callback) {
        String url = VideoApi.resolve(baseUrl);
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        Map<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(pageSize));
        params.put("backdata", backData == null ? "1" : backData);
        params.put("direction", direction);
        HttpManager.request(url, params, callback);
        return false;
    }

    /**
     * Asks for the play address of a video.
     *
     * @param extra the video's extra data, sent back as the server gave it
     */
    public static void loadVideoAddress(String videoId, String extra, HttpCallback<VideoAddressBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", videoId);
        params.put("extra", extra);
        HttpManager.request(VideoApi.resolve(VideoApi.VIDEO_ADDRESS_PATH), params, callback);
    }
}
