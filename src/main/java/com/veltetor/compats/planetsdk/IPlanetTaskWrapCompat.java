package com.veltetor.compats.planetsdk;

import com.alibaba.fastjson.JSONObject;

/**
 * One task of the planet SDK's task list, as seen by the browser.
 */
public interface IPlanetTaskWrapCompat {

    /**
     * @return the tag that identifies the task
     */
    String getTaskUniqueTag();

    /**
     * @return the text of the task's button
     */
    String getTaskButtonText();

    /**
     * @return the package of the app the task promotes, or null/empty when it has none
     */
    String getPackageName();

    /**
     * @return the task as a JSON object for the H5 page
     */
    JSONObject getJSONObject();
}
