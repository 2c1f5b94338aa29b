/*
 * Wraps a single search keyword and serializes it as a JSON object with one keyword field.
 */
package com.veltetor.starunion.livetask;

import com.veltetor.starunion.reward.model.IStarBaseModel;

import org.json.JSONObject;

public class KeywordModel implements IStarBaseModel {

    public KeywordModel(String keyword) {
        this.keyword = keyword;
    }

    public String keyword;

    @Override
    public JSONObject transToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null rather than a partial object if serialization fails.
            return null;
        }
        return jsonObject;
    }
}
