package com.veltetor.starunion.taskcenter;

import com.veltetor.compats.planetsdk.IPlanetTaskWrapCompat;

import java.util.List;

/**
 * 任务列表的观察者，由 TaskCenterManager2 通知。
 */
public interface StarTaskCenterListObserver {

    /** 高倍活动任务（行星 SDK 任务）改变 */
    void notifyH5HighAmountTaskChanged(List<IPlanetTaskWrapCompat> taskList);

    /** 从服务端取到新的任务列表（或列表被清空，此时 data 为 null） */
    default void onTaskListChanged(StarTaskCenterListBean.StarTaskCenterListData data) {
    }
}
