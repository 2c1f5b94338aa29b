/*
 * Describes one serializable jump target. type selects what to open, and url, backupUrl, channel,
 * title and toast carry what that target needs. loginStatus says whether login must happen first.
 * The to* and needLogin helpers only compare fields against the constants, and JumpRouter reads
 * them to route.
 */
package com.veltetor.jump;

import com.veltetor.base.model.INoProGuard;

import java.io.Serializable;

/**
 * 通用跳转项：服务端下发（导航站点、热词、任务、弹窗、deeplink 参数），由 JumpRouter 按 type 打开目标。
 * 随 Intent 传递，因此可序列化。
 */
public class JumpBean implements INoProGuard, Serializable {
    /**
     * A fixed version id keeps instances passed through Intents deserializable while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 原生页面（按 url 中的页面标识打开） */
    public static final int TYPE_NATIVE = 0;
    /** 在浏览器中打开网页 */
    public static final int TYPE_BROWSER_WEB = 1;
    /** 打开 deeplink，失败时打开 backupUrl */
    public static final int TYPE_DEEPLINK = 2;
    /** 不跳转 */
    public static final int TYPE_NONE = 3;
    /** 以 title 为关键词搜索 */
    public static final int TYPE_SEARCH_WORD = 4;
    /** H5 直播任务页 */
    public static final int TYPE_H5_LIVE = 5;
    /** 任务中心 */
    public static final int TYPE_TASK_CENTER = 6;
    /** 提示升级 */
    public static final int TYPE_REQUEST_UPGRADE = 7;
    /** 新闻频道（channel） */
    public static final int TYPE_NEWS_CHANNEL = 8;

    /** 跳转前无需登录 */
    public static final int LOGIN_NOT_REQUIRED = 0;
    /** 跳转前需要登录 */
    public static final int LOGIN_REQUIRED = 1;

    /**
     * -1 matches no TYPE_ constant, so an unset type falls into JumpRouter's default branch and
     * counts as failure.
     */
    public int type = -1;
    public String url;
    public String backupUrl;
    public String channel;
    public String title;
    public String toast;
    /**
     * The int default 0 equals LOGIN_NOT_REQUIRED. needLogin is true only for exactly 1.
     */
    public int loginStatus;

    public boolean toBrowserWeb() {
        return type == TYPE_BROWSER_WEB;
    }

    public boolean toSearchWord() {
        return type == TYPE_SEARCH_WORD;
    }

    public boolean toH5LivePage() {
        return type == TYPE_H5_LIVE;
    }

    public boolean toRequestUpgrade() {
        return type == TYPE_REQUEST_UPGRADE;
    }

    public boolean needLogin() {
        return loginStatus == LOGIN_REQUIRED;
    }
}
