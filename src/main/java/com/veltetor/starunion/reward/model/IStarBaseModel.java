/*
 * Task action data, turned into JSON for completion requests.
 */
package com.veltetor.starunion.reward.model;

import org.json.JSONObject;

/**
 * 任务行为数据：完成任务时作为行为证明随请求上报。
 */
public interface IStarBaseModel {
    JSONObject transToJsonObject();
}
