/*
 * Answers whether the task center is switched off and whether a given task can still be done,
 * using the master switch and the task list cached in TaskCenterManager2.
 */
package com.veltetor.starunion.utils;

import com.veltetor.starunion.adswitch.StarSwitches;
import com.veltetor.starunion.taskcenter.StarTaskCenterListBean;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;

/**
 * 星盟（任务中心）状态判断。
 */
public class StarUnionStateUtil {

    private StarUnionStateUtil() {
    }

    /** 总开关关闭时星盟关闭 */
    public static boolean isStarUnionClosed() {
        return !StarSwitches.isMasterSwitchOn();
    }

    /**
     * 任务可做：星盟开启、任务在当前列表中，且今天还没完成。
     */
    public static boolean isTaskAvailable(int taskId) {
        // With the switch off every task is unavailable, without looking at the list.
        if (isStarUnionClosed()) {
            return false;
        }
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo info = TaskCenterManager2.getInstance().getTaskInfo(taskId);
        return info != null && !info.hasFinished();
    }
}
