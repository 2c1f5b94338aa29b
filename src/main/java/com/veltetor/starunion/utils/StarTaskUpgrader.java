/*
 * Reports finished tasks to the server and opens task H5 pages. onTaskJumped reports at once only
 * for native tasks without rules. completeTask posts the task id, session credentials, page data
 * and behavior JSON. onCompleteResponse, on a code of CODE_OK, marks the task finished in
 * TaskCenterManager2, shows the server message and refreshes the list. Both report paths return
 * early for a null or already finished task, so a task already seen as finished is not posted
 * again from here.
 */
package com.veltetor.starunion.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.starunion.download.activities.StarDownloadActivity;
import com.veltetor.starunion.reward.model.IStarBaseModel;
import com.veltetor.starunion.taskcenter.StarTaskCenterListBean;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.utils.ServerUrlConfig;
import com.veltetor.widget.CustomToast;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import network.http.task.TaskHttpClient;

/**
 * 任务进度上报：任务完成时向服务端上报，服务端确认后本地标记完成并刷新任务列表。
 * 也负责打开任务对应的 H5 页面。
 */
public class StarTaskUpgrader {
    private static final String TAG = "StarTaskUpgrader";

    static final String TASK_COMPLETE_PATH = "/api/taskComplete";
    static final int CODE_OK = 200;

    /** 打开 H5 直播任务页 */
    public static void openH5LivePage(Activity activity, int taskId) {
        // An unknown id, a task without jump, or an empty jump url opens nothing.
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo info = TaskCenterManager2.getInstance().getTaskInfo(taskId);
        if (info == null || info.jump == null || TextUtils.isEmpty(info.jump.url)) {
            return;
        }
        openUrl(activity, info.jump.url, "h5_live");
    }

    /** 在星盟 H5 页中打开 url */
    public static void openUrl(Activity activity, String url, String type) {
        if (!ActivityUtil.isActivityAlive(activity) || TextUtils.isEmpty(url)) {
            return;
        }
        // A null type is replaced by an empty string; the third argument is always empty here.
        StarDownloadActivity.startStarAppActivity(activity, url, "", type == null ? "" : type);
    }

    /**
     * 任务跳转成功后调用：跳转即完成的原生任务（没有规则的原生任务）立即上报完成；
     * 其它任务由页面脚本或行为统计在达到规则后上报。
     */
    public void onTaskJumped(Activity activity, IStarBaseModel model,
                             StarTaskCenterListBean.StarTaskCenterListData.TaskInfo task, String data) {
        if (task == null || task.hasFinished()) {
            return;
        }
        // Only the native deal type with null rules completes on jump; any non-null rules value,
        // even an empty one, waits.
        if (task.dealType == StarTaskCenterListBean.StarTaskCenterListData.TaskInfo.TASK_DEAL_TYPE_NATIVE
                && task.rules == null) {
            completeTask(activity, model, task, data);
        }
    }

    /**
     * 上报任务完成。已完成的任务不再上报。
     *
     * @param model 行为数据，可为 null
     * @param data  页面带来的数据，可为空
     */
    public void completeTask(final Activity activity, IStarBaseModel model,
                             final StarTaskCenterListBean.StarTaskCenterListData.TaskInfo task, String data) {
        if (task == null || task.hasFinished()) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("taskId", String.valueOf(task.taskId));
        AccountPrefs prefs = AccountPrefs.getInstance();
        // Passid and cookie go along only with a valid session; otherwise the request carries just
        // the task id and the optional fields.
        if (prefs.isSessionValid()) {
            params.put("passid", prefs.getPassId());
            params.put("cookie", prefs.getUserCookie());
        }
        if (!TextUtils.isEmpty(data)) {
            params.put("data", data);
        }
        if (model != null && model.transToJsonObject() != null) {
            params.put("behavior", model.transToJsonObject().toString());
        }
        TaskHttpClient.post(ServerUrlConfig.getAppApiUrl() + TASK_COMPLETE_PATH, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A null response becomes a null body, which onCompleteResponse treats as not
                // confirmed.
                onCompleteResponse(activity, task, response == null ? null : response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request is only logged; the task stays unfinished locally, so a later
                // completeTask call posts it again.
                LogUtil.d(TAG, "complete task failed: " + task.taskId);
            }
        });
    }

    /**
     * 处理上报结果：{"code":200,"msg":"..."} 时标记完成、提示并刷新任务列表。
     *
     * @return 服务端是否确认完成
     */
    static boolean onCompleteResponse(Activity activity,
                                      StarTaskCenterListBean.StarTaskCenterListData.TaskInfo task, String body) {
        JSONObject result = null;
        try {
            // An empty body skips parsing, and a parse exception leaves result null, so both end
            // as not confirmed.
            result = TextUtils.isEmpty(body) ? null : JSON.parseObject(body);
        } catch (Exception e) {
            LogUtil.d(TAG, "invalid complete response");
        }
        // getIntValue gives 0 for a missing code, so a body without code fails too; for example
        // {"code":500} returns false and changes nothing.
        if (result == null || result.getIntValue("code") != CODE_OK) {
            return false;
        }
        // Marked locally before the refresh is requested, so the local state changes without
        // waiting for the server list.
        TaskCenterManager2.getInstance().markTaskFinished(task.taskId);
        String msg = result.getString("msg");
        // The toast needs both a non-empty msg and a live activity; marking and refresh happen
        // either way.
        if (!TextUtils.isEmpty(msg) && ActivityUtil.isActivityAlive(activity)) {
            CustomToast.makeText(msg, Toast.LENGTH_SHORT).show();
        }
        TaskCenterManager2.getInstance().refreshTasks();
        return true;
    }
}
