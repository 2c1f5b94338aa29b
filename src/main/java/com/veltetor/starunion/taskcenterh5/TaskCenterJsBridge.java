/*
 * Routes jsbridge calls from the task center H5 page: the base handler covers the common methods,
 * and handleCustomMethod passes the two task center methods on to the TaskCenterJsEvents given at
 * construction.
 */
package com.veltetor.starunion.taskcenterh5;

import android.text.TextUtils;

import com.veltetor.jsbridge.CommonBridgeHandler;
import com.veltetor.jsbridge.JsBridgeConstants;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 任务中心 H5 页的 jsbridge 分发：公共方法之外，处理任务中心特有的方法。
 */
public class TaskCenterJsBridge extends CommonBridgeHandler {
    private final TaskCenterJsEvents events;

    public TaskCenterJsBridge(TaskCenterJsEvents events) {
        super(events);
        this.events = events;
    }

    /**
     * Returns true only after one of the two task methods was passed on; any other method name
     * returns false without touching the callback.
     */
    @Override
    public boolean handleCustomMethod(String method, String params, CallBackFunction callBackFunction) {
        if (TextUtils.equals(method, JsBridgeConstants.JSX_ON_TASK_DATA_UPDATED)) {
            events.jsxOnTaskDataUpdated(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_ON_TASK_CLICK)) {
            events.jsxOnTaskClick(params, callBackFunction);
        } else {
            return false;
        }
        return true;
    }
}
