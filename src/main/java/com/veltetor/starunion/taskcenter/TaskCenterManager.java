/*
 * Static front for task list requests: post asks TaskCenterManager2 for a fresh list, and each
 * result goes both to the caller's callback and to one callback registered for all requests.
 */
package com.veltetor.starunion.taskcenter;

/**
 * 任务列表请求的入口：post 立即向服务端刷新任务列表，结果交给回调；
 * setCallback 设置之后每次刷新都会收到结果的回调。
 */
public class TaskCenterManager {
    /**
     * Volatile, so a callback set on one thread is seen by the thread that delivers results; it is
     * read once per result into a local.
     */
    private static volatile TaskCenterCallback callback;

    private TaskCenterManager() {
    }

    /**
     * 任务列表请求的结果回调；默认什么都不做，需要结果的地方继承它。
     */
    public static class TaskCenterCallback {
        public void onTaskListLoaded(StarTaskCenterListBean.StarTaskCenterListData data) {
        }

        public void onError(int code, String msg) {
        }
    }

    /** 刷新任务列表，结果交给 taskCallback，也交给 setCallback 设置的回调 */
    public static void post(final TaskCenterCallback taskCallback) {
        // A non-null callback makes TaskCenterManager2 send this request even while another one is
        // running.
        TaskCenterManager2.getInstance().refreshTasks(new TaskCenterCallback() {
            @Override
            public void onTaskListLoaded(StarTaskCenterListBean.StarTaskCenterListData data) {
                if (taskCallback != null) {
                    taskCallback.onTaskListLoaded(data);
                }
                // Read when the result arrives, so a callback registered after post still hears
                // this result; when it is the same object as taskCallback it is called only once.
                TaskCenterCallback registered = callback;
                if (registered != null && registered != taskCallback) {
                    registered.onTaskListLoaded(data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (taskCallback != null) {
                    taskCallback.onError(code, msg);
                }
                TaskCenterCallback registered = callback;
                if (registered != null && registered != taskCallback) {
                    registered.onError(code, msg);
                }
            }
        });
    }

    /** 替换之后刷新时收到结果的回调（null 表示不需要） */
    public static void setCallback(TaskCenterCallback taskCallback) {
        callback = taskCallback;
    }

    public static TaskCenterCallback getCallback() {
        return callback;
    }
}
