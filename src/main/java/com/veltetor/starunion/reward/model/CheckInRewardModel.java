/*
 * Builds the JSON event for a check-in click. The task category and task name are fixed, and
 * callers fill in button, trigger_time and click_pos before serializing. A null field is left out,
 * because put with a null value removes the key.
 */
package com.veltetor.starunion.reward.model;

import org.json.JSONObject;

public class CheckInRewardModel implements IStarBaseModel {

    private String taskCategory = "click";
    private String taskName = "qiandao";
    public long triggerTime;
    public String clickPos;
    public String button;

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
            // A failed put still returns the object with whatever keys were already added.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
