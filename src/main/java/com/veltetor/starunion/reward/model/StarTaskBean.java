/*
 * Describes the shape of a task response that fastjson maps onto public fields by name. The outer
 * object carries the status codes and message, and data holds the reward details. The reward
 * details can hold a PopUp block for an ad popup. Only annotated fields take a JSON key that may
 * differ from the field name.
 */
package com.veltetor.starunion.reward.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.veltetor.base.model.INoProGuard;
import com.veltetor.jump.JumpBean;

public class StarTaskBean implements INoProGuard {
    public int subCode;
    public int stat;
    /**
     * Null when the response has no data object.
     */
    public RewardBean data;
    public String subMsg;

    public static class RewardBean implements INoProGuard {
        public String tipsDesc;
        public String popUpDesc;
        public int taskId;
        public int goldCoin;
        public int hourGoldCoin;
        public int status;
        public int taskType;
        public int maxTimes;
        /**
         * These arrive as strings, while maxTimes is an int.
         */
        public String moreTimes;
        public String maxMoreTimes;
        public int isFinished;
        public int finishedTimes;
        public int freeze;
        public String activityTips;
        public int remainGold;
        public int countDown;
        public JumpBean jump;
        public PopUp popUp;

        /**
         * Nested popup settings, null when the response omits popUp.
         */
        public static class PopUp implements INoProGuard {
            public int adNum;
            public String mainId;
            public String subId;
            public String adBackgroudUrl;

            /**
             * The annotated names match the field names, so these keys map the same way the
             * unannotated fields do.
             */
            @JSONField(name = "buttonPic")
            public String buttonPic;

            @JSONField(name = "pic")
            public String pic;

            /**
             * Fills jumpBean from the JSON key jump, since the field name differs from the key.
             */
            @JSONField(name = "jump")
            public JumpBean jumpBean;

            public String adTimeOut;
        }
    }
}
