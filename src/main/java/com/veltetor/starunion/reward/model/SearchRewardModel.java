/*
 * Builds the JSON event for a search task. The category and name are fixed, followed by the
 * trigger time, the search word and the slide flag. A null searchWord drops its key, because put
 * with a null value removes the mapping.
 */
package com.veltetor.starunion.reward.model;

import org.json.JSONObject;

public class SearchRewardModel implements IStarBaseModel {

    private String taskCategory = "search";
    private String taskName = "sousuojinbi";
    public long triggerTime;
    public String searchWord;

    /**
     * An int, not a boolean, written under the key is_slide.
     */
    public int slide;

    public SearchRewardModel() {}

    @Override
    public JSONObject transToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("task_cat", taskCategory);
            jsonObject.put("task_name", taskName);
            jsonObject.put("trigger_time", triggerTime);
            jsonObject.put("search_word", searchWord);
            jsonObject.put("is_slide", slide);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public SearchRewardModel(long triggerTime, String searchWord, int slide) {
        // Chaining to the no-arg constructor keeps any setup placed there for both creation paths.
        this();
        this.triggerTime = triggerTime;
        this.searchWord = searchWord;
        this.slide = slide;
    }
}
