/*
 * Builds the JSON event for a click task. It has the same keys as the check-in model, but taskName
 * is public, so callers can replace the default. The button starts as an empty string, so its key
 * is present unless set to null.
 */
package com.veltetor.starunion.reward.model;

import org.json.JSONObject;

public class ClickRewardModel implements IStarBaseModel {

    private String taskCategory = "click";
    /**
     * Public and mutable, unlike the check-in model's private task name.
     */
    public String taskName = "zhengdianlingqu";
    public long triggerTime;
    public String clickPos;
    public String button = "";

    @Override
    public JSONObject transToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("task_cat", taskCategory);
            jsonObject.put("task_name", taskName);
            jsonObject.put("button", button);
            jsonObject.put("trigger_time", triggerTime);
            jsonObject.put("click_pos", clickPos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
