/*
 * Decides when a live task's click reward is earned and completes the task through
 * StarTaskUpgrader. The constructor keeps the task only if it exists, has dealType 1 and is
 * available. onUrlClicked counts clicks, onTitleReceived and resumeTracking re-check the
 * threshold, and finished makes the reward happen at most once. A positive remainTime holds
 * rewards back until resumeTracking is called.
 */
package com.veltetor.starunion.livetask;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.veltetor.starunion.taskcenter.StarTaskCenterListBean;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.starunion.utils.StarTaskUpgrader;
import com.veltetor.starunion.utils.StarUnionStateUtil;

import java.lang.ref.WeakReference;

/**
 * H5直播任务跟踪统计任务事件
 */

public class LiveTaskRewardTracker {
    private StarTaskCenterListBean.StarTaskCenterListData.TaskInfo taskInfo;
    private boolean canCountClicks = true;
    private WeakReference<Activity> activityRef;
    /**
     * Starts at 1, so with clickTimes 3 the reward comes on the second counted click (1 to 2, then
     * 2 to 3).
     */
    private int clickCount = 1;
    private boolean finished = false;


    public LiveTaskRewardTracker(int associateTaskId, Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // -1 means no associated task, which leaves every tracking method inert.
        if (associateTaskId != -1) {
            taskInfo = TaskCenterManager2.getInstance().getTaskInfo(associateTaskId);
            if (taskInfo != null) {
                if (taskInfo.dealType != 1){
                    taskInfo = null;
                }
            }
        }
        if (taskInfo != null && !StarUnionStateUtil.isTaskAvailable(associateTaskId)) {
            taskInfo = null;
        }
        if (taskInfo != null && taskInfo.rules != null && taskInfo.rules.remainTime > 0) {
            // While canCountClicks is false, clicks still raise clickCount but shouldReward
            // returns false, so a threshold reached early is rewarded only at resumeTracking.
            canCountClicks = false;
        }
    }

    private boolean shouldReward() {
        if (finished){
            return false;//已完成
        }
        if (taskInfo != null &&
                taskInfo.rules != null &&
                clickCount >= taskInfo.rules.clickTimes) {
            // Past the threshold, the outcome depends only on whether counting has been resumed.
            return canCountClicks;
        }
        return false;
    }

    private void giveReward() {
        // Marked finished before looking up the activity, so if the activity has been collected
        // the task is not completed and no later call tries again.
        this.finished = true;
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        if (activity != null) {
            new StarTaskUpgrader().completeTask(activity, null, taskInfo, "");
        }
    }

    public void onUrlClicked(WebView view, String url, boolean handler) {
        if (taskInfo == null) {
            return;
        }
        if (finished){
            return;
        }
        // Navigations reported with handler true must also hit a link or image in the page;
        // gesture-tied requests are counted as they arrive.
        if (handler && !isClickableResult(view, url)) {
            return;
        }
        if (StarUnionStateUtil.isTaskAvailable(taskInfo.taskId)) {
            clickCount++;
            if (shouldReward()) {
                giveReward();
            }
        }
    }

    /**
     * 获取任务剩余时间
     *
     * @return 剩余时间
     */
    public int getRemainTime() {
        if (taskInfo != null && taskInfo.rules != null) {
            return taskInfo.rules.remainTime;
        }
        return 0;
    }

    public void resumeTracking() {
        canCountClicks = true;
        if (shouldReward()) {
            giveReward();
        }
    }

    /**
     * 是否能点击打开的链接
     *
     * @param url - Clicked url.
     * @return True if web page link can be opened in Webview; false otherwise
     */
    private boolean isClickableResult(WebView webview, String url) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url) || webview == null) {
            return false;
        }
        WebView.HitTestResult result = webview.getHitTestResult();
        if (result == null) {
            return false;
        }
        // UNKNOWN_TYPE is accepted too, so a navigation whose hit target WebView cannot classify
        // still counts.
        int type = result.getType();
        if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
            return false;
        } else return type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.IMAGE_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || type == WebView.HitTestResult.UNKNOWN_TYPE;
    }


    protected void onCleanup() {
    }

    public void onTitleReceived(String title, String url) {
        if (taskInfo != null && StarUnionStateUtil.isTaskAvailable(taskInfo.taskId)) {
            // Checks the threshold without adding a click, so a page title arriving after enough
            // clicks can complete the task.
            if (!TextUtils.isEmpty(title) && shouldReward()) {
                giveReward();
            }
        }
    }

    public static boolean taskCompletedGlobal = false;
}
