/*
 * Wraps a keyword, a remaining time, a source code and click positions into a JSON object. The
 * keys are keyword, remainTime, from and, when the list is present, click_pos as an array. Unlike
 * the other models, a serialization failure returns null, so callers must check the result.
 */
package com.veltetor.starunion.reward.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordRewardModel implements IStarBaseModel {

    public String keyword;
    /**
     * Written as is; the unit is whatever the caller supplies.
     */
    public long remainTime;
    public int from;
    public List<String> clickPositions;

    public KeywordRewardModel(String keyword, long remainTime, int from, List<String> clickPositions) {
        this.keyword = keyword;
        this.remainTime = remainTime;
        this.from = from;
        this.clickPositions = clickPositions;
    }

    @Override
    public JSONObject transToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
            jsonObject.put("remainTime", remainTime);
            jsonObject.put("from", from);
            // A null list leaves out click_pos entirely; an empty list writes an empty array.
            if (clickPositions != null) {
                JSONArray jsonArray = new JSONArray();
                for (String clickPosition : clickPositions) {
                    jsonArray.put(clickPosition);
                }
                jsonObject.put("click_pos", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Discards the partly filled object rather than returning it.
            return null;
        }

        return jsonObject;
    }
}
