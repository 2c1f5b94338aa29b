/*
 * Page side of the task center bridge: it pushes the task list and the login state to the H5 page
 * as JS events and turns task clicks into native dispatch. The constructor registers a
 * TaskListWatcher with TaskCenterManager2, and each list change is forwarded to the page until
 * isValid fails, at which point the watcher removes itself. Every push checks isValid first, so
 * events are dropped once the presenter reports the WebView gone or the fragment is null.
 */
package com.veltetor.starunion.taskcenterh5;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.compats.planetsdk.IPlanetTaskWrapCompat;
import com.veltetor.jsbridge.BaseBridgeWebViewFragment;
import com.veltetor.jsbridge.JsBridgeConstants;
import com.veltetor.jsbridge.JsBridgeViewHandler;
import com.veltetor.starunion.taskcenter.StarTaskCenterListBean;
import com.veltetor.starunion.taskcenter.StarTaskCenterListObserver;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.starunion.taskcenter.TaskCenterViewBridge;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 任务中心 H5 页的页面端：把任务列表的变化和登录状态通知页面，处理页面上的任务点击。
 */
public class TaskCenterJsHandler extends JsBridgeViewHandler {
    /**
     * Weak, so the handler does not keep the activity alive; it is read only when the fragment
     * yields no activity.
     */
    private final WeakReference<Activity> activityRef;
    private final TaskCenterJsPresenter presenter;
    private final TaskListWatcher watcher = new TaskListWatcher();

    public TaskCenterJsHandler(BaseBridgeWebViewFragment fragment, Activity activity, TaskCenterJsPresenter presenter) {
        super(fragment);
        this.activityRef = new WeakReference<>(activity);
        this.presenter = presenter;
        // Registered here and removed only by the watcher itself, on the first change it sees
        // after the page stopped being valid.
        TaskCenterManager2.getInstance().addObserver(watcher);
    }

    private boolean isValid() {
        return presenter != null && presenter.isWebviewValid() && getFragment() != null;
    }

    @Override
    public String getPageType() {
        return JsBridgeConstants.PAGE_TASK_CENTER;
    }

    @Override
    public Activity getActivity() {
        Activity activity = super.getActivity();
        return activity != null ? activity : activityRef.get();
    }

    /** 当前任务列表（json 数组），交给页面展示 */
    static JSONObject buildTaskData(StarTaskCenterListBean.StarTaskCenterListData data) {
        JSONObject result = new JSONObject();
        // A null data or null list gives an empty array, so the page always finds the taskList
        // key; the gold key is added only when league info exists.
        result.put(JsBridgeConstants.KEY_TASK_LIST, data == null || data.taskList == null
                ? new com.alibaba.fastjson.JSONArray() : JSON.toJSON(data.taskList));
        if (data != null && data.starLeagueInfo != null) {
            result.put(JsBridgeConstants.KEY_DRAWABLE_GOLD, data.starLeagueInfo.drawableGold);
        }
        return result;
    }

    /** 把当前任务列表发给页面 */
    public void notifyTaskDataUpdated() {
        if (!isValid()) {
            return;
        }
        getFragment().sendJsEvent(JsBridgeConstants.JSX_NOTIFY_TASK_DATA_UPDATED,
                buildTaskData(TaskCenterManager2.getInstance().getTaskData()));
    }

    /** 通知页面已退出登录 */
    public void notifyLogout() {
        if (!isValid()) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put(JsBridgeConstants.KEY_LOGIN_STATE, AccountPrefs.getInstance().getLoginState());
        getFragment().sendJsEvent(JsBridgeConstants.JSX_ON_LOGIN_CHANGED, data);
    }

    /** 页面点击任务：按任务 id 分发 */
    public void onTaskClick(int taskId, String url) {
        Activity activity = getActivity();
        if (activity != null) {
            // With no reachable activity the click is silently dropped.
            new TaskCenterViewBridge(activity).dispatchTask(taskId, url, null);
        }
    }

    private class TaskListWatcher implements StarTaskCenterListObserver {
        @Override
        public void notifyH5HighAmountTaskChanged(List<IPlanetTaskWrapCompat> taskList) {
            // 高倍任务由宿主页面自己观察并通知页面
        }

        @Override
        public void onTaskListChanged(StarTaskCenterListBean.StarTaskCenterListData data) {
            if (!isValid()) {
                TaskCenterManager2.getInstance().removeObserver(this);
                return;
            }
            // The data argument is not used; notifyTaskDataUpdated reads the list from
            // TaskCenterManager2 again.
            notifyTaskDataUpdated();
        }
    }
}
