/*
 * Implements the task center page's own bridge methods. A data request is answered at once with
 * the cached task list and then starts a server refresh. A task click is checked for a taskId and
 * handed to TaskCenterJsHandler.
 */
package com.veltetor.starunion.taskcenterh5;

import com.alibaba.fastjson.JSONObject;
import com.veltetor.jsbridge.BaseJsBridge;
import com.veltetor.jsbridge.JsBridgeConstants;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 任务中心 H5 页特有的 jsbridge 方法。
 */
public class TaskCenterJsEvents extends BaseJsBridge {
    private final TaskCenterJsHandler handler;

    public TaskCenterJsEvents(TaskCenterJsHandler handler) {
        super(handler);
        this.handler = handler;
    }

    /** 页面要任务数据：回传当前列表，并从服务端刷新（刷新后经 jsx_notifyTaskDataUpdated 通知） */
    public void jsxOnTaskDataUpdated(String params, CallBackFunction function) {
        // The callback is answered before refreshTasks is called, so it always carries the list
        // held at that moment, never the refreshed one.
        respond(function, JsBridgeConstants.CODE_OK,
                TaskCenterJsHandler.buildTaskData(TaskCenterManager2.getInstance().getTaskData()));
        TaskCenterManager2.getInstance().refreshTasks();
    }

    /** 页面点击任务：参数 taskId、url */
    public void jsxOnTaskClick(String params, CallBackFunction function) {
        JSONObject json = parseParams(params);
        // Params that are missing, fail to parse or lack taskId get a bad request reply and no
        // click; a missing url is still passed on, as null.
        if (json == null || !json.containsKey(JsBridgeConstants.KEY_TASK_ID)) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        if (handler != null) {
            handler.onTaskClick(json.getIntValue(JsBridgeConstants.KEY_TASK_ID), json.getString(JsBridgeConstants.KEY_URL));
        }
        respond(function, JsBridgeConstants.CODE_OK);
    }
}
