/*
 * The helper is fixed at construction, while the task info is set later through setInfo and can be
 * replaced; either may be null.
 */
package com.taltelix.sdk.task.bean;

import com.taltelix.common.bean.TaskInfo;
import com.taltelix.common.bridge.ITaskHelper;

/**
 * One task handed to the host app: the plugin's task info together with the helper that works on it.
 */
public class TaskWrap {

    private final ITaskHelper mHelper;
    private TaskInfo mInfo;

    public TaskWrap(ITaskHelper helper) {
        mHelper = helper;
    }

    public void setInfo(TaskInfo info) {
        mInfo = info;
    }
}
