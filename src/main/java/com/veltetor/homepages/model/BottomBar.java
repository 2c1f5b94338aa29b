/*
 * Plain data model for the bottom bar configuration, filled from JSON by fastjson through the
 * field names in each JSONField annotation. The top level holds a list of items, and each item
 * carries its label, icon, channel, jump type, target url and an optional corner badge.
 */
package com.veltetor.homepages.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.veltetor.INoProGuard;

import java.util.List;

public class BottomBar implements INoProGuard {

    /**
     * The list of bar entries. It is null when the JSON has no "data" key.
     */
    @JSONField(name = "data")
    public List<BottomItemData> data;

    /**
     * One bar entry. fastjson matches each public field to the JSON key given in its annotation.
     */
    public static class BottomItemData implements INoProGuard {

        /**
         * text : 文本
         * iconUrl : 图标url
         * channelType : 频道来源
         * jumpType : 跳转类型
         * url : 地址
         * superScript : 角标
         */

        @JSONField(name = "text")
        public String text;
        @JSONField(name = "iconUrl")
        public String iconUrl;
        @JSONField(name = "channelType")
        public String channelType;
        /**
         * This is a primitive int, so it reads as 0 when the key is missing.
         */
        @JSONField(name = "jumpType")
        public int jumpType;
        @JSONField(name = "url")
        public String url;
        /**
         * This is null when the JSON has no "superScript" object, so callers must check it before
         * they read the badge.
         */
        @JSONField(name = "superScript")
        public SuperScriptBean superScript;

        /**
         * Badge settings. Every numeric field here is a primitive int and defaults to 0 when its
         * key is absent.
         */
        public static class SuperScriptBean implements INoProGuard {
            /**
             * isShow : 是否展示
             * scriptType : 角标类型
             * hideInterval : 隐藏时间间隔
             * scriptUrl : 角标url
             * md5 : 角标文件的md5
             * version : 角标文件的版本号
             */

            @JSONField(name = "isShow")
            public int isShow;
            @JSONField(name = "scriptType")
            public int scriptType;
            @JSONField(name = "hideInterval")
            public int hideInterval;
            @JSONField(name = "scriptUrl")
            public String scriptUrl;
            @JSONField(name = "md5")
            public String md5;
            @JSONField(name = "version")
            public String version;
        }
    }
}
