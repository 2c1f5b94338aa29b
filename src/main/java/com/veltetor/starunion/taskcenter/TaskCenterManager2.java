/*
 * Keeps the task-center list in memory as one store for the whole app. refreshTasks sends a GET
 * carrying the session's passid and cookie when logged in, plus a newUser flag. A successful
 * response (code 200 with data) replaces taskData and notifies every live observer, and is also
 * passed to the callback of that request. Lookups read taskData once into a local, so each sees
 * one consistent list even if a refresh lands meanwhile. Observers are held weakly and notified
 * from a snapshot taken under the lock of the observer list.
 */
package com.veltetor.starunion.taskcenter;

import android.text.TextUtils;

import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.planetsdk.IPlanetTaskWrapCompat;
import com.veltetor.starunion.adswitch.StarSwitches;
import com.veltetor.utils.ServerUrlConfig;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import network.http.callback.json.JsonCallback;
import network.http.task.TaskHttpClient;

/**
 * 任务中心数据：从服务端取任务列表（StarTaskCenterListBean），保存在内存中，并通知观察者。
 * 请求发往 ServerUrlConfig 的应用接口地址，已登录时带上 passid 和登录 cookie。
 * 回调在主线程执行。
 */
public class TaskCenterManager2 {
    private static final String TAG = "TaskCenterManager2";

    /**
     * Appended to ServerUrlConfig.getAppApiUrl() to form the request url.
     */
    static final String TASK_LIST_PATH = "/api/taskList";
    /**
     * Only this response code counts as success; any other goes to the callback's onError with the
     * server's code.
     */
    static final int CODE_OK = 200;

    /**
     * Volatile, so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TaskCenterManager2 instance;

    /**
     * Weak references let an observer that is never removed still be garbage collected; cleared
     * entries are pruned by removeObserver and by each notification.
     */
    private final List<WeakReference<StarTaskCenterListObserver>> observers = new ArrayList<>();
    /**
     * Replaced whole on each successful refresh and set to null by clearTasks; markTaskFinished
     * changes the TaskInfo objects inside it in place.
     */
    private volatile StarTaskCenterListBean.StarTaskCenterListData taskData;
    /**
     * Never null: setHighAmountTasks turns null into an empty list.
     */
    private volatile List<IPlanetTaskWrapCompat> highAmountTasks = Collections.emptyList();
    /**
     * Sent with every request as newUser=1 or 0; reset clears it.
     */
    private volatile boolean newUser;
    private volatile boolean dialogShowing;
    /**
     * Set when a request starts and cleared on both response paths; while it is true, refreshes
     * without a callback are dropped.
     */
    private volatile boolean loading;

    private TaskCenterManager2() {
    }

    public static TaskCenterManager2 getInstance() {
        if (instance == null) {
            synchronized (TaskCenterManager2.class) {
                if (instance == null) {
                    instance = new TaskCenterManager2();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- 请求

    /**
     * 从服务端刷新任务列表。已有请求在进行时不重复请求。
     */
    public void refreshTasks() {
        refreshTasks(null);
    }

    /**
     * 从服务端刷新任务列表，结果另外交给 callback（可为 null）。
     */
    public void refreshTasks(final TaskCenterManager.TaskCenterCallback callback) {
        // A refresh without a callback is dropped while one is in flight, but one with a callback
        // always sends its own request, so that callback is sure to hear back; two post calls
        // therefore send two requests.
        if (loading && callback == null) {
            return;
        }
        loading = true;
        HttpParams params = new HttpParams();
        AccountPrefs prefs = AccountPrefs.getInstance();
        // Account fields are added only with a valid session; a logged-out request carries only
        // newUser.
        if (prefs.isSessionValid()) {
            params.put("passid", prefs.getPassId());
            params.put("cookie", prefs.getUserCookie());
        }
        params.put("newUser", newUser ? "1" : "0");
        TaskHttpClient.get(ServerUrlConfig.getAppApiUrl() + TASK_LIST_PATH, params,
                new TaskListCallback(callback));
    }

    private class TaskListCallback extends JsonCallback<StarTaskCenterListBean> {
        private final TaskCenterManager.TaskCenterCallback callback;

        TaskListCallback(TaskCenterManager.TaskCenterCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Response<StarTaskCenterListBean> response) {
            // Cleared first, so that even a rejected response lets the next refresh go out.
            loading = false;
            StarTaskCenterListBean bean = response == null ? null : response.body();
            // Code 200 with null data is rejected like any other code, and an empty body gives
            // onError(-1, null); a rejected response leaves taskData unchanged, and observers are
            // not told.
            if (bean == null || bean.code != CODE_OK || bean.data == null) {
                LogUtil.d(TAG, "task list rejected: " + (bean == null ? "empty" : bean.code + " " + bean.msg));
                if (callback != null) {
                    callback.onError(bean == null ? -1 : bean.code, bean == null ? null : bean.msg);
                }
                return;
            }
            // Stores the list and notifies observers before the callback of the request, so that
            // callback already finds the new list in the manager.
            setTaskData(bean.data);
            if (callback != null) {
                callback.onTaskListLoaded(bean.data);
            }
        }

        @Override
        public void onError(Response<StarTaskCenterListBean> response) {
            loading = false;
            LogUtil.d(TAG, "task list request failed");
            if (callback != null) {
                // The HTTP status of the failed response, or -1 when there is no response.
                callback.onError(response == null ? -1 : response.code(), null);
            }
        }
    }

    // ---------------------------------------------------------------- 数据

    void setTaskData(StarTaskCenterListBean.StarTaskCenterListData data) {
        taskData = data;
        notifyTaskListChanged();
    }

    /** 当前任务列表，没有时为空列表 */
    public List<StarTaskCenterListBean.StarTaskCenterListData.TaskInfo> getTaskList() {
        StarTaskCenterListBean.StarTaskCenterListData data = taskData;
        if (data == null || data.taskList == null) {
            // Callers get an empty list instead of null; otherwise the data's own list object is
            // returned, so changing it changes the stored list.
            return Collections.emptyList();
        }
        return data.taskList;
    }

    public StarTaskCenterListBean.StarTaskCenterListData getTaskData() {
        return taskData;
    }

    /** 按任务 id 查找任务，没有时为 null */
    public StarTaskCenterListBean.StarTaskCenterListData.TaskInfo getTaskInfo(int taskId) {
        // Linear search; if the list repeats an id, the first match wins.
        for (StarTaskCenterListBean.StarTaskCenterListData.TaskInfo info : getTaskList()) {
            if (info != null && info.taskId == taskId) {
                return info;
            }
        }
        return null;
    }

    public StarTaskCenterListBean.StarTaskCenterListData.TaskInfo getTaskInfoById(int taskId) {
        return getTaskInfo(taskId);
    }

    /** 任务类型为 type 的第一个任务的规则，没有时为 null */
    public StarTaskCenterListBean.StarTaskCenterListData.TaskInfo.RuleInfo getRuleInfo(int type) {
        for (StarTaskCenterListBean.StarTaskCenterListData.TaskInfo info : getTaskList()) {
            if (info != null && info.taskType == type) {
                // Returns the rules of the first task of that type even when they are null,
                // without looking further.
                return info.rules;
            }
        }
        return null;
    }

    public StarTaskCenterListBean.StarTaskCenterListData.StarLeagueInfo getStarLeagueInfo() {
        StarTaskCenterListBean.StarTaskCenterListData data = taskData;
        return data == null ? null : data.starLeagueInfo;
    }

    public List<StarTaskCenterListBean.StarTaskCenterListData.CheckInfo> getCheckInfo() {
        StarTaskCenterListBean.StarTaskCenterListData data = taskData;
        return data == null || data.checkInfo == null
                ? Collections.<StarTaskCenterListBean.StarTaskCenterListData.CheckInfo>emptyList() : data.checkInfo;
    }

    /**
     * 标记任务完成一次：完成次数加一；达到最大次数（或任务不可重复）时今天已完成。
     *
     * @return 任务今天是否已完成
     */
    public boolean markTaskFinished(int taskId) {
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo info = getTaskInfo(taskId);
        if (info == null) {
            return false;
        }
        // A negative count is treated as zero before adding: -1 becomes 1, and 2 becomes 3.
        info.finishedTimes = Math.max(info.finishedTimes, 0) + 1;
        boolean repeatable = info.rules != null
                && info.rules.isRepeat == StarTaskCenterListBean.StarTaskCenterListData.TaskInfo.RuleInfo.CAN_REPEAT;
        // Finished today when the task can't repeat, has no positive maximum, or has reached it:
        // with CAN_REPEAT and maxTimes 3, a count of 3 finishes it and a count of 2 leaves it
        // open.
        if (!repeatable || info.maxTimes <= 0 || info.finishedTimes >= info.maxTimes) {
            info.isFinished = StarTaskCenterListBean.StarTaskCenterListData.TaskInfo.FINISHED_TODAY;
        }
        // Observers are told even when the task stays open, because the count changed.
        notifyTaskListChanged();
        return info.hasFinished();
    }

    /** 清空任务（退出登录时） */
    public void clearTasks() {
        // Both lists are cleared first, then both kinds of observer are told; task-list observers
        // receive null data.
        taskData = null;
        highAmountTasks = Collections.emptyList();
        notifyTaskListChanged();
        notifyHighAmountTaskChanged();
    }

    /** 重置会话状态（退出登录时） */
    public void reset() {
        // Unlike clearTasks, this keeps the lists and resets only flags; clearing loading lets the
        // next refresh go out even while a request is still in flight.
        newUser = false;
        dialogShowing = false;
        loading = false;
    }

    // ---------------------------------------------------------------- 高倍任务

    public void setHighAmountTasks(List<IPlanetTaskWrapCompat> tasks) {
        highAmountTasks = tasks == null ? Collections.<IPlanetTaskWrapCompat>emptyList() : tasks;
        notifyHighAmountTaskChanged();
    }

    public List<IPlanetTaskWrapCompat> getHighAmountTasks() {
        return highAmountTasks;
    }

    // ---------------------------------------------------------------- 状态

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /** 已登录（登录信息完整） */
    public boolean isLoggedIn() {
        return AccountPrefs.getInstance().isSessionValid();
    }

    /** 任务中心可用：总开关打开 */
    public boolean isTaskCenterEnabled() {
        return StarSwitches.isMasterSwitchOn();
    }

    /** 可展示登录引导：任务中心可用且未绑定手机号 */
    public boolean isLoginGuideEnabled() {
        return isTaskCenterEnabled() && !AccountPrefs.getInstance().isPhoneBound();
    }

    // ---------------------------------------------------------------- 观察者

    public void addObserver(StarTaskCenterListObserver observer) {
        if (observer == null) {
            return;
        }
        // The identity check under the lock ignores a second add of the same observer.
        synchronized (observers) {
            for (WeakReference<StarTaskCenterListObserver> ref : observers) {
                if (ref.get() == observer) {
                    return;
                }
            }
            observers.add(new WeakReference<>(observer));
        }
    }

    public void removeObserver(StarTaskCenterListObserver observer) {
        synchronized (observers) {
            Iterator<WeakReference<StarTaskCenterListObserver>> it = observers.iterator();
            while (it.hasNext()) {
                StarTaskCenterListObserver o = it.next().get();
                // Also drops entries whose observer has been garbage collected.
                if (o == null || o == observer) {
                    it.remove();
                }
            }
        }
    }

    private List<StarTaskCenterListObserver> snapshotObservers() {
        List<StarTaskCenterListObserver> list = new ArrayList<>();
        // Copies the live observers under the lock and prunes cleared ones, so callbacks run
        // outside the lock and may add or remove observers without touching the list being walked.
        synchronized (observers) {
            Iterator<WeakReference<StarTaskCenterListObserver>> it = observers.iterator();
            while (it.hasNext()) {
                StarTaskCenterListObserver o = it.next().get();
                if (o == null) {
                    it.remove();
                } else {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private void notifyTaskListChanged() {
        // Read once, so every observer in this round gets the same data even if a refresh lands
        // meanwhile.
        StarTaskCenterListBean.StarTaskCenterListData data = taskData;
        for (StarTaskCenterListObserver observer : snapshotObservers()) {
            observer.onTaskListChanged(data);
        }
    }

    private void notifyHighAmountTaskChanged() {
        // Read once, for the same reason as in notifyTaskListChanged.
        List<IPlanetTaskWrapCompat> tasks = highAmountTasks;
        for (StarTaskCenterListObserver observer : snapshotObservers()) {
            observer.notifyH5HighAmountTaskChanged(tasks);
        }
    }
}
