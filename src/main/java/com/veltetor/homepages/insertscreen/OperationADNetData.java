/*
 * Holds parsed ad-position settings; the insert-screen code reads only chaping, whose rules choose
 * the ad type and whose data lists the image materials.
 */
package com.veltetor.homepages.insertscreen;

import com.veltetor.base.model.INoProGuard;

import java.util.List;

public class OperationADNetData implements INoProGuard {
    public AdBean kaiping;
    public AdBean kaipingHot;
    public AdBean chaping;


    public static class AdBean implements INoProGuard {
        public int aid;
        public int duration;
        public String version;
        public int backgroundRuntime;
        //频率
        public int frequency;
        //每天上限次数
        public int totalTimes;
        public List<OperationDataBean> data;
        //权重规则
        public List<RuleBean> rules;

        public static class OperationDataBean implements INoProGuard {
            public String title;
            public String md5;
            public String img;
            public String url;
            /**
             * Seconds, compared with the current time divided by 1000; a material is live from
             * sdate up to, but not including, edate.
             */
            public int sdate;
            public int edate;
            public String jumpType;
        }

        //轮播规则实体对象
        public static class RuleBean implements INoProGuard {
            public int id;
            /**
             * Must be positive for isValidRule to accept the rule; divides the type's show count
             * when rules are weighed.
             */
            public int proportion;
            public String url;
            public String adtype;
        }
    }

}
