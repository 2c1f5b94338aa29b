/*
 * Plain data model for a JSON switch-configuration response, filled by fastjson in
 * StarSwitchManager and read through StarSwitches and StarSwitchFetcher. The top level carries a
 * result code (stat, subCode, subMsg) and a data block grouping many independent switch sections,
 * each its own nested class. There is no logic here; every field is public and is set only by
 * deserialization. JSON keys that are absent leave int fields at 0 and object or String fields
 * null, so every reader must null-check each level before use.
 */
package com.veltetor.starunion.adswitch;

import com.alibaba.fastjson.annotation.JSONField;
import com.veltetor.base.model.INoProGuard;

import java.util.List;

/**
 * Description: 星广告开关
 *
 */
public class StarSwitchBean implements INoProGuard {

    /**
     * StarSwitches treats a status as on only when it equals this value, so 0 from a missing field
     * counts as off just like STATUS_CLOSE.
     */
    public static final int STATUS_OPEN = 1;                // 开启
    public static final int STATUS_CLOSE = 2;

    /**
     * StarSwitchFetcher drops a response whose stat is 0, so it is neither cached nor sent to
     * observers.
     */
    public int stat;
    public int subCode;
    public String subMsg;
    /**
     * May be null in a parsed response; every reader in StarSwitchFetcher and StarSwitches checks
     * it before going deeper.
     */
    public DataBean data;

    public static class DataBean implements INoProGuard {

        public CentralSectionSwitch taskCenterSwitch;
        public HeadInfo headInfo;
        public LoginGuideSwitch loginGuideSwitch;
        /**
         * Gates most getters in StarSwitches: unless its status equals STATUS_OPEN they return
         * null or false. When a fetched value is not open, StarSwitchFetcher also calls
         * StarRedPackageDataManager.clearMyMenuLastShowTime().
         */
        public MasterSwitchBean masterSwitch;
        public WeatherSwitchBean weatherSwitch;
        public PersonalCenterSwitchBean personalCenterSwitch;
        public TaskGuidePageSwitch taskGuidePageSwitch;
        public MenuSwitchBean menuSwitch;
        public MenuBubbleSwitch menuBubbleSwitch;
        public HighTaskGuideSwitchBean highTaskGuideSwitch;
        public UnionLoginSwitchBean unionLoginSwitch;
        public AutoLoginSwitch autoLoginSwitch;
        public GuidePageSwitchBean guidePageSwitch;
        public FloatWindowSwitchBean floatWindowSwitch;
        /**
         * This field and the next two share one type; StarSwitchFetcher passes each onlineUrl to
         * its own H5Preloader setter.
         */
        public TaskCenterH5Switch taskCenterH5Switch;
        public TaskCenterH5Switch myMenuH5Switch;
        public TaskCenterH5Switch novelSwitch;//文学
        public static class MasterSwitchBean implements INoProGuard {

            public int status;
        }

        /**
         * Exposed by StarSwitches.getCentralSectionSwitch through the taskCenterSwitch field, not
         * through the class name.
         */
        public static class CentralSectionSwitch implements INoProGuard {

            public int status;
            public String imgUrl;
            public String version;
            /**
             * Null when the key is missing and possibly empty, so callers must check both before
             * indexing.
             */
            public List<TitleContent> arrTitle;
        }

        public static class TitleContent implements INoProGuard {
            public String centerTitle;
            public String leftTitle;
            public String rightTitle;
        }

        /**
         * Has no status of its own, so the master switch alone decides whether StarSwitches hands
         * it out.
         */
        public static class HeadInfo implements INoProGuard {

            public String title;
            public String h5Url;
            public String backImgUrl;
            public String headImgUrl;
            public String fontColor;
        }

        /**
         * Unlike the other sections, StarSwitches.getLoginGuideSwitch returns this section without
         * checking the master switch.
         */
        public static class LoginGuideSwitch implements INoProGuard {

            /**
             * readNum: 阅读可领
             * readFloatViewUrl： 阅读弹框图
             * readMaxDisplayTimes: 资讯单日最多弹出次数
             *
             * searchNum: 搜索可领
             * searchFloatViewUrl:  搜索成功图
             * searchMaxDIsplayTimes: 搜索单日最多弹框次数
             */

            public String readFloatViewUrl;
            public int readNum;//阅读金币量
            public int readMaxDisplayTimes;//资讯单日最多弹框次数

            public String searchFloatViewUrl;
            public int searchNum;//搜索金币量
            /**
             * The unusual capitalization is kept as is; fastjson binds fields by name, so renaming
             * it may stop it from matching the incoming key.
             */
            public int searchMaxDIsplayTimes;//搜索单日最多弹框次数

        }

        /**
         * Only status is tested by StarSwitches.isWeatherSwitchOn; getWeatherSwitch returns the
         * whole object whatever its status.
         */
        public static class WeatherSwitchBean implements INoProGuard {

            public int status;
            public String imgSignInUrl;
            public String imgHaveSignInUrl;


        }

        public static class PersonalCenterSwitchBean implements INoProGuard {

            public String imgUrl;
            public String title;
            public String subTitle;
            public int status;
        }

        public static class TaskGuidePageSwitch implements INoProGuard {

            public String imgUrlMd5;
            public String imgUrl;
            public int status;
        }

        public static class MenuSwitchBean implements INoProGuard {

            public int status;
            public String imgUrl;
            public String imgClickUrl;
            /**
             * The explicit names here and in SuperScriptBean equal the field names, so the Java
             * fields can be renamed without changing the JSON keys they read and write.
             */
            @JSONField(name = "superScript")
            public SuperScriptBean superScript;


            public static class SuperScriptBean implements INoProGuard {
                /**
                 * An int, not a boolean, so absence shows up as 0.
                 */
                @JSONField(name = "isShow")
                public int isShow;
                @JSONField(name = "hideInterval")
                public int hideInterval;
                @JSONField(name = "scriptUrl")
                public String scriptUrl;
                @JSONField(name = "version")
                public String version;
                @JSONField(name = "md5")
                public String md5;
                @JSONField(name = "scriptType") //1 默认 2在线
                public int scriptType;
            }
        }

        public static class MenuBubbleSwitch implements INoProGuard {

            public int minGold;
            public int num;
            public int remainGold;
            public int status;
            public int time;
        }

        public static class HighTaskGuideSwitchBean implements INoProGuard {

            public int status;
            public String title;
            public int delayDay;//延期天数
        }

        /**
         * Like HeadInfo it has no status field; the master switch is its only gate, and delayDay
         * is 0 when absent.
         */
        public static class UnionLoginSwitchBean implements INoProGuard {

            public String mainTitle;
            public String subTitle;
            public int delayDay;
        }

        /**
         * Read only through StarSwitches.isAutoLoginOn, which takes it from the persisted cache
         * rather than the in-memory bean.
         */
        public static class AutoLoginSwitch implements INoProGuard {

            public int status;
        }

        public static class GuidePageSwitchBean implements INoProGuard {

            public int status;
            public String imgUrl;
        }

        public static class FloatWindowSwitchBean implements INoProGuard {

            public int status;
            public int interval;
            public String jumpUrl;
            public String loginGetGoldImg;
            public String imgUrl;
            public String imgMd5;
            public String loginGetGoldGuideImg;
            public String loginGetGoldGuideImgMd5;
            public int delayDay;
            public String loginGetGoldImgMd5;
            public String loginBtnText;
        }

        /**
         * Shared by three DataBean fields; only onlineUrl is read in the shown code, by
         * StarSwitchFetcher for H5Preloader.
         */
        public static class TaskCenterH5Switch implements INoProGuard{

            /**
             * 标签中心H5资源包
             * onlineUrl: 在线地址
             * downloadUrl: 下载地址
             * md5：资源包md5
             */

            public String onlineUrl;
            public String downloadUrl;
            public String md5;
        }
    }
}
