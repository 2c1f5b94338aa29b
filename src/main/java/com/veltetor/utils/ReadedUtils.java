/*
 * Keeps per-day lists of viewed news and video ids in shared preferences, one JSON entry per key
 * that holds the date it was written and the ids. Saving goes through loadReaded first, so an
 * entry from an earlier day is dropped and the list restarts with the new id. Reads return null,
 * not an empty list, when nothing is stored for today.
 */
package com.veltetor.utils;

import android.text.TextUtils;

import com.veltetor.base.model.INoProGuard;
import com.veltetor.base.util.DateUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ReadedUtils {
    private static final String TAG = "ReadedUtils";

    private static final String KEY_NEWS = "sp_key_readed_news";
    private static final String KEY_VIDEO = "sp_key_readed_video";

    public static ArrayList<String> getReadedNews() {
        return loadReaded(KEY_NEWS);
    }

    public static void saveReadedNews(String nid) {
        saveReaded(KEY_NEWS, nid);
    }

    public static void saveReadedVideo(String nid) {
        saveReaded(KEY_VIDEO, nid);
    }

    /**
     * Returns the stored ids only when the saved date equals DateUtil's current date. An empty
     * preference, a null parse result and a date mismatch all fall through to removing the key and
     * returning null; for example, an entry saved on the previous day is deleted on the first read
     * of the new day.
     */
    private static ArrayList<String> loadReaded(String key) {
        String readed = PreferenceUtils.getString(CompatBrowser.getApplication(), key, "");
        if (!TextUtils.isEmpty(readed)) {
            Gson gson = new Gson();
            ReadedData readedData = gson.fromJson(readed, ReadedData.class);
            if (readedData != null) {
                String date = DateUtil.getCurrentDate();
                if (TextUtils.equals(date, readedData.date)) {
                    LogUtil.d(TAG, readed);
                    return readedData.ids;
                }
            }
        }
        PreferenceUtils.remove(CompatBrowser.getApplication(), key);
        return null;
    }

    public static ArrayList<String> getReadedVideos() {
        return loadReaded(KEY_VIDEO);
    }

    /**
     * Empty ids are ignored. The id is appended without a duplicate check, so saving the same id
     * twice stores it twice, and the whole entry is rewritten with today's date.
     */
    private static void saveReaded(String key, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ArrayList<String> readed = loadReaded(key);
        if (readed == null) {
            readed = new ArrayList<>();
        }
        readed.add(id);
        try {
            String date = DateUtil.getCurrentDate();
            ReadedData readedData = new ReadedData();
            readedData.date = date;
            readedData.ids = readed;
            Gson gson = new Gson();
            String data = gson.toJson(readedData);
            LogUtil.d(TAG, data);
            PreferenceUtils.putString(CompatBrowser.getApplication(), key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialized by Gson as the stored JSON, so the field names date and ids are the keys in the
     * saved string.
     */
    static class ReadedData implements INoProGuard {

        public String date;

        public ArrayList<String> ids;
    }
}
