/*
 * Data holders for the task-center list response: an envelope with status, code, msg and a data
 * payload that groups the league and withdraw info, the check-in entries and the task list. Many
 * int fields start at -1 so that a value the response never set can be told apart from a real 0.
 * The TaskInfo constants name values for jumpType, dealType and isFinished; within this code only
 * isFinished is read, through two methods that both compare it with FINISHED_TODAY.
 */
package com.veltetor.starunion.taskcenter;

import com.veltetor.base.model.INoProGuard;
import com.veltetor.jump.JumpBean;

import java.util.List;

/**
 * 任务列表数据
 */
public class StarTaskCenterListBean implements INoProGuard {
    /**
     * Same -1 that most int fields below use as their "not set" default.
     */
    public static final int DEFAULT_VALUE = -1;

    public int status;
    /**
     * Stays -1 unless the response supplies a code.
     */
    public int code = -1;
    public String msg;      // 接口消息
    public StarTaskCenterListData data;


    public static class StarTaskCenterListData implements INoProGuard {
        public StarLeagueInfo starLeagueInfo;      // 新任务信息+提现信息
        public List<CheckInfo> checkInfo;          // 签到对象
        public List<TaskInfo> taskList;       // 任务列表

        public static class CheckInfo implements INoProGuard {
            public String goldCoin;
            public String moreTimes;
            public String title;
            public String timesImgUrl;
            public String timesVideoImgUrl;
        }
        public static class StarLeagueInfo implements INoProGuard{
            public String newTaskDeeplink;     // 新手任务 Deeplink入口
            public String withdrawJumpUrl;
            public String withdrawDeeplink;    // 提现入口
            public String rateDesc;
            public String drawableGold;        // 可提现金币数量余额
            /**
             * -1 means the response gave no freeze value.
             */
            public int    freeze  =-1;


        }

        /**
         * Attached to a task through TaskInfo.script; content is the script text and url is the
         * page it belongs to.
         */
        public static class H5Script implements INoProGuard {
            public String content;          // 注入h5的javascript字符串
            public String url;              // 注入h5的任务url
            public String version;          // 本地js缓存版本
        }

        public static class TaskInfo implements INoProGuard {

            /**
             * Values for jumpType; a task that never sets jumpType keeps 0, which equals
             * TASK_JUMP_TYPE_NORMAL.
             */
            public static final int TASK_JUMP_TYPE_NORMAL=0;
            public static final int TASK_JUMP_TYPE_H5=1;

            public static final int TASK_JUMP_TYPE_DEEPLINK=2;

            public static final int TASK_JUMP_TYPE_VOID =3;

            /**
             * Values for dealType, which defaults to TASK_DEAL_TYPE_NATIVE below when not
             * supplied.
             */
            public static final int TASK_DEAL_TYPE_NATIVE=1;
            public static final int TASK_DEAL_TYPE_JS=2;

            public static final int TASK_JUMP_TYPE_UPDATE=7;

            /**
             * Values for isFinished; its -1 default matches neither.
             */
            public static final int UNFINISED_TODAY = 0;
            public static final int FINISHED_TODAY = 1;

            public int goldCoin;        // 金币
            public int countDown;       // 限时任务展示倒时间
            /**
             * TaskCenterViewBridge looks tasks up by this id through TaskCenterManager2.
             */
            public int taskId = -1;     // 任务id
            public String title;        // 任务标题
            public String desc;         // 任务描述
            public String tipsDesc;     // 任务小标题

            public String imgUrl;       // 主icon
            public String getGoldImgUrl;// 金币icon
            public String countDownImgUrl;
            public String moreTimes;

            public String buttonName;
            public String detail;
            public String popUpDesc;   //弹窗描述文字
            public String popupHeadImgUrl;

            public int hourGoldCoin;// 可获得的小时金币

            public int maxTimes = -1;
            public int taskType = -1;
            //字段含义：0：未完成  1：已完成
            public int isFinished  = -1;
            public int finishedTimes = -1;
            public int finishedDay = -1;
            public String examUrl;
            //1:原生Native   2：JS注入
            public int dealType = TASK_DEAL_TYPE_NATIVE;
            public JumpBean jump;           // 跳转项
            public RuleInfo rules;          // 规则数据
            public H5Script script;         // h5注入的js
            public int jumpType;
            public int status;

            /**
             * Per-task limits and counters; isRepeat is meant to hold CAN_NOT_REPEAT or
             * CAN_REPEAT, and -1 fields mean the rule was not given, while clickNum defaults to 1
             * and clickTimes to 0.
             */
            public static class RuleInfo implements INoProGuard {
                public static final int CAN_NOT_REPEAT = 1;
                public static final int CAN_REPEAT = 2;

                public int isRepeat = -1;
                public int remainTime = -1;
                public int scrollRange = -1;
                public int from = -1;
                public int maxReadTime = -1;
                public int maxTotalTime = -1;
                public int maxTimes = -1;
                public int readTime = -1;
                public int scrollTime = -1;
                public int clickTimes;
                public int clickNum = 1;
            }
            /**
             * Both methods give the same answer; only 1 counts as finished, so the -1 default and
             * 0 both read as not finished.
             */
            public boolean hasFinished(){ return (isFinished == FINISHED_TODAY); }
            public boolean isFinished() { return (isFinished == FINISHED_TODAY); }

        }

    }
}
