/*
 * Describes the switch-list response as public fields that fastjson fills by name. Field
 * initializers give the fallback values used when a key is missing from the JSON, and the nested
 * beans hold the voice-search and hot-search settings.
 */
package com.veltetor.switchlist;

import com.veltetor.base.model.INoProGuard;

/**
 * Description:
 * 开关数据类
 */
public class SwitchListBean implements INoProGuard {

    public DataBean data;
    public int errorCode;
    public int stat;

    /**
     * The default for launcherRecordSwith borrows H5_HOT_SEARCH_CLOSE, value 2, which
     * SwitchConfig.isLaunchRecordEnabled reads as off.
     */
    public static class DataBean implements INoProGuard {

        /**
         * 控制是否可以开启通知栏：1开启 2 关闭后续不开启并关闭
         **/
        public int notificationBarSwitch;
        /**
         * 控制是否开启权限状态上报
         **/
        public int equipmentPermissionSwitch;

        /**
         * 控制是否开启用户保有数据打点（包含启动信息等）：1 打开  2 关闭
         **/
        public int launcherRecordSwith = SwitchListBean.DataBean.H5SearchSwitch.H5_HOT_SEARCH_CLOSE;

        /**
         * 控制是否开启语音搜索
         */
        public VoiceSearchSwitchBean voiceSearchSwitch;

        /**
         * 控制外搜热搜面板开启
         */
        public H5SearchSwitch h5Search;

        public static class H5SearchSwitch implements INoProGuard {
            /**
             * Both pairs use 1 for on and 2 for off, and the loader copies these raw numbers into
             * preferences.
             */
            public static final int H5_HOT_SEARCH_OPEN = 1;
            public static final int H5_HOT_SEARCH_CLOSE = 2;

            public static final int H5_HOT_SEARCH_UPDATE = 1;
            public static final int H5_HOT_SEARCH_NOT_UPDATE = 2;

            /**
             * 控制搜索页是否显示
             */
            public int searchPageSwitch = H5_HOT_SEARCH_CLOSE;

            /**
             * 视屏tab下功能是否开启
             */
            public int videoBarSwitch = H5_HOT_SEARCH_CLOSE;

            /**
             * 是否可以更新版本
             */
            public int isUpdated = H5_HOT_SEARCH_NOT_UPDATE;

            /**
             * 外搜页面跳转地址
             */
            public String url;

            /**
             * 外搜页面版本
             */
            public int version;
        }

        /**
         * 语音搜索Bean
         */
        public static class VoiceSearchSwitchBean implements INoProGuard {
            /**
             * Both constants are 1, so status and useSearch default to on, and
             * SwitchConfig.loadSearchSettings treats only 1 as on for either.
             */
            public static final int USE_SPEECH_SEARCH = 1;
            public static final int USE_BAIDU_ENGINE = 1;
            /**
             * 1 开0 关
             */
            public int status = USE_SPEECH_SEARCH;

            /**
             * 1 百度搜索 default 可配置 默认走系统
             */
            public int useSearch = USE_BAIDU_ENGINE;
        }
    }
}
