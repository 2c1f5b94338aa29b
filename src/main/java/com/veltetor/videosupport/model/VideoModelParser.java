/*
 * Turns the page script's JSON into a VideoModel. parse reads the title, web url and type info,
 * then builds one VideoTypeBO per quality tier through parseType, which converts each segment's
 * length text with parseLength. Any exception during parsing makes the whole result null.
 */
package com.veltetor.videosupport.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrario.player.model.VideoItemBO;
import com.norrario.player.model.VideoModel;
import com.norrario.player.model.VideoTypeBO;

/**
 * Reads the video description the page script hands to openPlayVideo:
 * {"title":..,"weburl":..,"typeinfo":..,"data":{"normal":[..],"height":[..],"super":[..]}},
 * each list holding segments {"url":..,"lenght":..}.
 */
public class VideoModelParser {
    /**
     * Tier numbers are given to VideoTypeBO and, as text, to each of its VideoItemBO segments.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HIGH = 2;
    public static final int TYPE_SUPER = 3;

    private VideoModelParser() {
    }

    /**
     * @return the model, or null for empty or unreadable input. A tier with a segment that has no
     * url is left out (null).
     */
    public static VideoModel parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = JSONObject.parseObject(json);
            if (obj == null) {
                return null;
            }
            VideoModel model = new VideoModel();
            model.setTitle(obj.getString("title"));
            model.setWebUrl(obj.getString("weburl"));
            model.setTypeInfo(obj.getString("typeinfo"));
            JSONObject data = obj.getJSONObject("data");
            // Without a data object, the model is returned with only its title, web url and type
            // info set.
            if (data != null) {
                model.setNormal(parseType(data.getJSONArray("normal"), TYPE_NORMAL));
                // The high tier comes under the "height" key.
                model.setHeigh(parseType(data.getJSONArray("height"), TYPE_HIGH));
                model.setSupers(parseType(data.getJSONArray("super"), TYPE_SUPER));
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static VideoTypeBO parseType(JSONArray segments, int type) {
        VideoTypeBO typeBO = new VideoTypeBO(type);
        // A missing list yields an empty tier rather than null, so null from here means only that
        // a segment had no url.
        if (segments == null) {
            return typeBO;
        }
        for (int i = 0; i < segments.size(); i++) {
            JSONObject segment = segments.getJSONObject(i);
            if (segment == null) {
                continue;
            }
            String url = segment.getString("url");
            if (TextUtils.isEmpty(url)) {
                // One bad segment drops the whole tier: [{"url":"a"},{"url":""}] gives null, not a
                // one-segment tier.
                return null;
            }
            typeBO.addItem(new VideoItemBO(url, parseLength(segment.getString("lenght")), String.valueOf(type)));
        }
        return typeBO;
    }

    /** "125.7" gives 125; "00:03:03" or "03:03" gives 183; anything else 0. */
    static int parseLength(String length) {
        if (TextUtils.isEmpty(length)) {
            return 0;
        }
        try {
            // A leading digit is required, so ".5" fails both patterns and gives 0, while "12."
            // gives 12.
            if (length.matches("[0-9]+(\\.[0-9]*)?")) {
                int dot = length.indexOf('.');
                return Integer.parseInt(dot > 0 ? length.substring(0, dot) : length);
            }
            if (length.matches("[0-9:]+")) {
                int seconds = 0;
                for (String part : length.split(":")) {
                    // Empty parts count as 0: "1::2" gives (1*60+0)*60+2 = 3602, and "::" splits
                    // into no parts and gives 0.
                    seconds = seconds * 60 + (part.isEmpty() ? 0 : Integer.parseInt(part));
                }
                return seconds;
            }
        } catch (NumberFormatException e) {
            // A number too large for an int lands here and gives 0.
            return 0;
        }
        return 0;
    }
}
