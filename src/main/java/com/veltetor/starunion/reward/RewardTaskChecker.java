/*
 * Static helpers for reward tasks: an id test for the points-for-gold task, and an availability
 * check passed on to StarUnionStateUtil.
 */
package com.veltetor.starunion.reward;

import com.veltetor.starunion.utils.StarUnionStateUtil;

/**
 * 奖励任务判断。
 */
public class RewardTaskChecker {
    /** 积分领金币任务的任务 id */
    public static final int INTEGRAL_GOLD_TASK_ID = 8;

    /**
     * Private, so the class is never instantiated.
     */
    private RewardTaskChecker() {
    }

    /** 是否为积分领金币任务 */
    public static boolean check(int taskId) {
        return taskId == INTEGRAL_GOLD_TASK_ID;
    }

    /** 以 taskId 标识的任务当前可做（星盟开启、任务存在且今天未完成） */
    public static boolean isTaskEnabled(int taskId) {
        return StarUnionStateUtil.isTaskAvailable(taskId);
    }
}
