/*
 * Constant labels for permission statistics, grouped in nested classes named after the parts
 * PmsStatisticsBuilder joins: page, scene, name, location and event.
 */
package com.zensanor.permissionlibrary.statistics;

public class PmsStatisticsEvent {

    /**
     * These are inner (non-static) classes, but their fields are compile-time constants, so
     * callers read them as PmsStatisticsEvent.Event.NAME without any instance.
     */
    public class Event {
        public static final String PMS_QD_DJTY_SYBYQX = "";
        public static final String PMS_SB = "";
        public static final String PMS_CS = "";
        public static final String PMS_BG = "";
        public static final String PMS_TY = "";
        public static final String PMS_DJ = ""; // 点击
        public static final String PMS_SCBG = "";
        public static final String PMS_ECBG = "";
    }

    /**
     * Because these are compile-time constants, calling code has the values compiled in; a changed
     * value reaches other code only when that code is recompiled.
     */
    public class Location {
        public static final String PMS_XCZS = "";
        public static final String PMS_QX = ""; //取消
        public static final String PMS_ZDL = "";
        public static final String PMS_AUTHORIZE_QSZ = "";
        public static final String PMS_AUTHORIZE_QSQ = "";
        public static final String PMS_AUTHORIZE_EC = "";
        public static final String PMS_AUTHORIZE_SC = "";
    }

    public class Name {
        public static final String PMS_TXL = ""; // 通讯录
        public static final String PMS_LY = ""; // 录音
        public static final String PMS_SXT = ""; // 摄像头（相机）
        public static final String PMS_CCKJ = ""; // 存储空间
        public static final String PMS_SBXX = ""; // 设备信息
        public static final String PMS_DW = ""; // 定位
    }

    public class Page {
        public static final String PMS_QD = "";
        public static final String PMS_TSY = ""; // 提示页
        public static final String PMS_WXTS = "";
        public static final String PMS_SQJG = ""; // 授权结果
    }

    public class Scene {
        public static final String PMS_AUTHORIZE_DYC = "";
        public static final String PMS_AUTHORIZE_DEC = "dec";
    }
}
