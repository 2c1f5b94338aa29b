/*
 * Runs a task in the background by handing it to ThreadUtil.execute; no queueing of its own.
 */
package com.veltetor.utils;

import com.veltetor.base.thread.ThreadUtil;

/**
 * 后台任务执行；runs on the shared pool of {@link ThreadUtil}.
 */
public class TaskExecutor {

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        ThreadUtil.execute(task);
    }
}
